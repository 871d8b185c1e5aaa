// Stand-in for the ResideMenu library: one menu row with an icon and a title.
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the row in code: a 28dp icon, then a white 16sp title padded 12dp from it.
 */
public class ResideMenuItem extends LinearLayout {
    private final TextView title;

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (20 * dp), (int) (12 * dp), (int) (20 * dp), (int) (12 * dp));
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        addView(image, new LayoutParams((int) (28 * dp), (int) (28 * dp)));
        this.title = new TextView(context);
        this.title.setTextColor(Color.WHITE);
        this.title.setTextSize(16);
        this.title.setPadding((int) (12 * dp), 0, 0, 0);
        addView(this.title);
        setTitle(title);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }
}
