/*
 * Horizontal bar of tabs, each an inflated item that shows an icon and a label described by a Tab.
 * addTab appends the view and its Tab to two parallel lists and tags the view with its index. A
 * click reads that tag, tells the OnTabCheckListener, then repaints every tab so that only the
 * clicked one uses its selected icon and colour. While attached to a window the tabs share the
 * screen width equally, and on detach both lists are emptied.
 */
package com.mellario.audioextrator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellario.audioextrator.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabView extends LinearLayout implements View.OnClickListener {
    public static int MODE_FIRST = 0x00;
    public static int MODE_SECOND = 0x01;
    public static int MODE_THIRD = 0x02;

    /**
     * Parallel to tabs: index i in both lists refers to the same tab, which updateSelection and
     * onClick rely on.
     */
    private List<View> tabViews;
    private List<Tab> tabs;
    private OnTabCheckListener checkListener;

    public CustomTabView(Context context) {
        super(context);
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        tabViews = new ArrayList<>();
        tabs = new ArrayList<>();
    }

    /**
     * 更新当前选中的tab
     */
    private void updateSelection(int seletePosition) {
        // A position outside the list matches no index, so every tab is drawn in its normal state.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            TextView view_text = view.findViewById(R.id.custom_tab_text);
            ImageView view_icon = view.findViewById(R.id.custom_tab_icon);
            if (i == seletePosition) {
                view_icon.setImageResource(tabs.get(i).selectedIcon);
                view_text.setTextColor(tabs.get(i).selectedTextColor);
            } else {
                view_icon.setImageResource(tabs.get(i).normalIcon);
                view_text.setTextColor(tabs.get(i).normalTextColor);
            }
        }
    }

    public void addTab(Tab tab) {
        View tabContainer = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_item_layout, null);
        TextView textView = tabContainer.findViewById(R.id.custom_tab_text);
        ImageView imageView = tabContainer.findViewById(R.id.custom_tab_icon);
        imageView.setImageResource(tab.normalIcon);
        textView.setTextSize(13);
        textView.setText(tab.text);
        // Text colours are colour values passed to setTextColor(int), not resource IDs, while the
        // icons are drawable resource IDs.
        textView.setTextColor(tab.normalTextColor);
        // The tag is the list size before adding, which is this tab's index: the first tab gets 0
        // and the third gets 2.
        tabContainer.setTag(tabViews.size());
        tabContainer.setOnClickListener(this);
        tabViews.add(tabContainer);
        tabs.add(tab);
        addView(tabContainer);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The division sits inside the loop, so with no tabs it never runs and cannot divide by
        // zero. Integer division drops the remainder: a 1080-pixel screen gives 270 each for 4
        // tabs, or 154 each for 7 tabs with 2 pixels left over.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int itemWidth = screenWidth / tabs.size();//每个item的宽度
            LinearLayout.LayoutParams params_item = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params_item);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in addTab holds the index; the listener is told before the tabs are
        // repainted.
        int currentPosition = (Integer) v.getTag();
        if (checkListener != null) {
            checkListener.onTabChecked(v, currentPosition);
        }
        updateSelection(currentPosition);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tabViews != null) {
            tabViews.clear();
        }
        if (tabs != null) {
            tabs.clear();
        }
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions fall back to the first tab, so at least one tab must have been
        // added or get(0) throws.
        if (position >= tabs.size() || position < 0) {
            position = 0;
        }
        // performClick runs onClick, which already notifies the listener and repaints, so
        // selecting a tab this way also fires onTabChecked.
        tabViews.get(position).performClick();
        updateSelection(position);
    }

    public void setOnTabCheckListener(OnTabCheckListener listener) {

        this.checkListener = listener;
    }

    /**
     * Builder-style description of one tab; each setter returns this so calls can be chained, and
     * any value left unset stays 0.
     */
    public static class Tab {
        private int normalIcon;
        private int selectedIcon;
        private String text;
        private int normalTextColor;
        private int selectedTextColor;

        //设置未选中时的图标
        public Tab setNormalIcon(int icon) {
            normalIcon = icon;
            return this;
        }

        //设置tab的文字
        public Tab setText(String tv) {
            text = tv;
            return this;
        }

        //设置选中时的图标
        public Tab setSelectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
            return this;
        }

        //设置tab未选中时的文字颜色
        public Tab setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
            return this;
        }

        //设置tab选中时的文字颜色
        public Tab setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }
    }

    public interface OnTabCheckListener {
        void onTabChecked(View v, int position);
    }
}
