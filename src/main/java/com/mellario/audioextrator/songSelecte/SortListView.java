/*
 * A header bar with date, name and size entries that lets the user pick a sort key and a
 * direction, and reports each choice to a SortTypeChangeListener. Sort keys are stored as the ints
 * 1 for date, 2 for name and 3 for size, and onClick maps them to MusicComparator.SortType.
 * Clicking the current key flips the shared ascending flag. Clicking a different key shows only
 * that key's arrow and keeps the current direction. Construction inflates the layout and selects
 * name without notifying any listener.
 */
package com.mellario.audioextrator.songSelecte;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellario.audioextrator.R;

public class SortListView extends LinearLayout implements View.OnClickListener {
    private LinearLayout rootLayout;
    private ImageView dateArrow;
    private ImageView nameArrow;
    private ImageView sizeArrow;
    private LinearLayout dateContainer;
    private LinearLayout nameContainer;
    private LinearLayout sizeContainer;
    /**
     * Starts at 0 until initViews selects 2, so the first call to selectSortType takes the branch
     * that switches keys.
     */
    private int sortType;
    private SortTypeChangeListener sortTypeChangeListener;

    /**
     * One flag is shared by all keys, so switching to another key carries the current direction
     * over.
     */
    private boolean ascending = false;

    public interface SortTypeChangeListener{
        void onSortTypeChanged(MusicComparator.SortType sortType, boolean ascending);
    }

    public SortListView(Context context) {
        super(context);
        initViews(context);
    }

    public SortListView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public SortListView(Context context, AttributeSet attr, int defstyle) {
        super(context, attr, defstyle);
        initViews(context);
    }

    /**
     * Example: starting on name descending, clicking name gives name ascending. Clicking date next
     * gives date ascending, with only the date arrow visible.
     */
    private void selectSortType(int type) {
        if (type == sortType) {
            ascending = !ascending;
            updateArrow(type, ascending);
        } else {
            sortType = type;
            dateArrow.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
            nameArrow.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
            sizeArrow.setVisibility(type == 3 ? View.VISIBLE : View.INVISIBLE);
            updateArrow(type,ascending);
        }

    }
    private void updateArrow(int type, boolean isAscending){

        // Picks the up or down image for the direction and sets it only on the arrow for the given
        // type; any other type changes nothing.
        Drawable drawable = getResources().getDrawable(isAscending ? R.drawable.second_up_order:R.drawable.second_descending_order);
        switch (type){
            case 1:
                dateArrow.setImageDrawable(drawable);
                break;
            case 2:
                nameArrow.setImageDrawable(drawable);
                break;
            case 3:
                sizeArrow.setImageDrawable(drawable);
                break;
        }
    }
    private void initViews(Context context) {

        // With this view as root, inflate attaches the layout to this view and returns it, so
        // rootLayout is this view itself.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sort_list_layout, this);
        dateContainer = rootLayout.findViewById(R.id.date_container);
        dateContainer.setOnClickListener(this);
        nameContainer = rootLayout.findViewById(R.id.name_container);
        nameContainer.setOnClickListener(this);
        sizeContainer = rootLayout.findViewById(R.id.size_container);
        sizeContainer.setOnClickListener(this);
        nameArrow = rootLayout.findViewById(R.id.name_arrow);
        dateArrow = rootLayout.findViewById(R.id.date_arrow);
        sizeArrow = rootLayout.findViewById(R.id.size_arrow);

        // Runs before any listener can be set, so the first name selection is never reported.
        selectSortType(2);
    }

    /**
     * Returns the int code (1, 2 or 3), not a SortType.
     */
    public int getSortType() {
        return sortType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_container:
                // selectSortType runs first, so the listener receives the updated ascending value.
                selectSortType(1);
                if(sortTypeChangeListener != null) {
                    sortTypeChangeListener.onSortTypeChanged(MusicComparator.SortType.DATE, ascending);
                }
                break;
            case R.id.name_container:
                selectSortType(2);
                if(sortTypeChangeListener != null) {
                    sortTypeChangeListener.onSortTypeChanged(MusicComparator.SortType.NAME, ascending);
                }
                break;
            case R.id.size_container:
                selectSortType(3);
                if(sortTypeChangeListener != null) {
                    sortTypeChangeListener.onSortTypeChanged(MusicComparator.SortType.SIZE, ascending);
                }
                break;
        }
    }

    public void setSortTypeChangeListener(SortTypeChangeListener listener) {

        sortTypeChangeListener = listener;
    }
}
