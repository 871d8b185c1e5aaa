/*
 * TextView whose reported focus comes from a flag set through setMarquess rather than from real
 * input focus, so its marquee scrolling can run while another view holds focus.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarquessTextView extends AppCompatTextView {
	private boolean marquess;

	public MarquessTextView(Context context) {
		super(context);
	}

	public MarquessTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarquessTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns false until setMarquess(true) is called.
	 */
	@Override
	public boolean isFocused() {
		return marquess;
	}

	public void setMarquess(boolean marquess) {
		this.marquess = marquess;
	}

}
