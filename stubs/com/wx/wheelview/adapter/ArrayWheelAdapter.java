// Stand-in for the wheelview library: the rows of a WheelView, blank rows above and below the data.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter extends BaseAdapter {
    private final Context context;
    private List<?> data = new ArrayList<>();
    private int blankRows;
    private int rowHeight;

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** Called by WheelView: blankRows above and below let the first and last rows reach the middle. */
    public void setData(List<?> data, int blankRows, int rowHeight) {
        this.data = data;
        this.blankRows = blankRows;
        this.rowHeight = rowHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size() + 2 * blankRows;
    }

    @Override
    public Object getItem(int position) {
        int i = position - blankRows;
        return i >= 0 && i < data.size() ? data.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView != null ? (TextView) convertView : new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        Object item = getItem(position);
        row.setText(item == null ? "" : item.toString());
        return row;
    }
}
