/*
 * Adds a horizontal ProgressBar as a child of the WebView itself and drives it from a
 * WebChromeClient set in the constructor. Each progress report below 100 shows the bar at that
 * value. A report of 100 hides the bar and notifies the WebListener, if one is set.
 */
package com.mellario.audioextrator.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge; the bar hides when the page is loaded.
 */
public class ProgressWebView extends WebView {
    private ProgressBar progressBar;
    private WebListener webListener;

    public interface WebListener {
        void onProgressComplete();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width and is 3dp tall (9 px at density 3.0); WebView's absolute
        // LayoutParams place it at x 0, y 0.
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
        addView(progressBar);
        // The client is set here, so a later setWebChromeClient call from outside would replace it
        // and the bar would stop updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(GONE);
                    if (webListener != null) {
                        webListener.onProgressComplete();
                    }
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }
}
