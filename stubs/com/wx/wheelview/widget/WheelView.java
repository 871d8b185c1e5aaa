// Stand-in for the wheelview library: a list that settles one row in its middle as the selection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {
    private ArrayWheelAdapter adapter;
    private List<?> data = new ArrayList<>();
    private WheelViewStyle style = new WheelViewStyle();
    private int wheelSize = 3;
    private int currentPosition;
    private final int rowHeight;

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** In sp. */
        public float selectedTextSize = 16;
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View top = getChildAt(0);
                if (scrollState == SCROLL_STATE_IDLE && top != null && top.getTop() != 0) {
                    smoothScrollToPositionFromTop(currentPosition, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                View top = getChildAt(0);
                if (top != null) {
                    int middle = top.getBottom() < rowHeight / 2 ? first + 1 : first;
                    currentPosition = Math.max(0, Math.min(middle, data.size() - 1));
                    paintRows();
                }
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setWheelData(List<?> data) {
        this.data = data;
        refill();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        paintRows();
    }

    /** The number of rows shown; the middle one is the selection. */
    public void setWheelSize(int wheelSize) {
        // An even size is accepted here, unlike the library, which throws; with 4 the view is four
        // rows tall but gets two blank rows above and below, so no row sits in the middle.
        this.wheelSize = wheelSize;
        refill();
        requestLayout();
    }

    /** The data row at index position goes to the middle. */
    @Override
    public void setSelection(int position) {
        currentPosition = position;
        setSelectionFromTop(position, 0);
        paintRows();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void refill() {
        if (adapter != null) {
            adapter.setData(data, wheelSize / 2, rowHeight);
            setSelection(currentPosition);
        }
    }

    private void paintRows() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            boolean selected = getFirstVisiblePosition() + i - wheelSize / 2 == currentPosition;
            row.setTextColor(selected ? style.selectedTextColor : style.textColor);
            row.setTextSize(selected ? style.selectedTextSize : style.selectedTextSize * 0.8f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        paintRows();
    }
}
