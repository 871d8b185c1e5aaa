/*
 * Shows the coins help text as one scrolling page built in code, with no layout file; the title
 * and the text both come from string resources.
 */
package com.mellario.audioextrator.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellario.audioextrator.R;

/**
 * The coins help page opened from the shop: how coins are earned and spent.
 */
public class GlodSubActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.glod_help_title);
        // Converts 16dp to pixels by the screen density, e.g. 16 × 2.0 = 32 px on an xhdpi screen;
        // the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView textView = new TextView(this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.glod_help_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
