/*
 * Shows a list of groups, where each group is a map: its "GROUP_TITLE" string labels a header row
 * and its "GROUP_DATA" string list supplies the child rows under it. Child rows also toggle an
 * icon and a text colour based on their title. A click on a child row calls the registered
 * OnItemClickListener with that row's title text. The constructor stores the caller's list itself,
 * so changes the caller makes later show up on the next redraw.
 */
package com.mellario.audioextrator.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.audioextrator.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Every map read here must hold a String under "GROUP_TITLE" and an ArrayList of String under
     * "GROUP_DATA", or the casts below throw ClassCastException.
     */
    private ArrayList<HashMap<String, Object>> groups;

    public MyExpandableListAdapter(ArrayList<HashMap<String, Object>> groups) {
        this.groups = groups;

    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group without a "GROUP_DATA" entry counts as having zero children.
        ArrayList<String> childs = (ArrayList<String>) groups.get(groupPosition).get("GROUP_DATA");
        return childs != null ? childs.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TextView textView;
        // The TextView is kept as the row's tag so a recycled header row skips findViewById, which
        // means the tag must hold only that TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_group_item, null);
            textView = (TextView) convertView.findViewById(R.id.setting_group_textView);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText((String) groups.get(groupPosition).get("GROUP_TITLE"));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView;
        ImageView imageView;
        final String title;
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_child_item, null);
                    textView = (TextView) convertView.findViewById(R.id.setting_child_textView);
                    imageView = (ImageView) convertView.findViewById(R.id.setting_child_wenjuandian);
                }else{
                    textView = (TextView) convertView.findViewById(R.id.setting_child_textView);
                    imageView = (ImageView) convertView.findViewById(R.id.setting_child_wenjuandian);
                }

                title = ((ArrayList<String>) groups.get(groupPosition).get("GROUP_DATA")).get(childPosition);
                // Rows are recycled, so both branches set visibility; without the GONE branch, an
                // icon shown for the questionnaire row would reappear on whatever row reuses that
                // view.
                if(title.equals(convertView.getResources().getString(R.string.questionnaire))) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }


        // For the same reason, the else branch restores the normal colour that a recycled row may
        // have lost to the highlighted title.
        if(title.equals("每日奖励")){
            textView.setTextColor (Color.parseColor("#fcdb59"));
        } else {
            textView.setTextColor(convertView.getResources().getColor(R.color.main_item_title));
        }
        textView.setText(((ArrayList<String>) groups.get(groupPosition).get("GROUP_DATA")).get(childPosition));
        // A new listener is attached on every bind so that it captures this position's title, not
        // the title the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(title);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*接口回调*/
    public interface OnItemClickListener {
        void onItemClick(String title);
    }

    /**
     * Null until setOnItemClickListener is called, so child clicks before then do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
