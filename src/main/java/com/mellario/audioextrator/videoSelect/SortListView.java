/*
 * Compound view with three sort keys (date = 1, name = 2, size = 3), each with a clickable
 * container and an arrow icon. Tapping the active key flips the sort direction. Tapping another
 * key makes it active, shows only its arrow and keeps the current direction. After each tap the
 * listener gets the matching `MusicComparator.SortType` and the direction. Construction inflates
 * the layout into this view and selects name without calling the listener.
 */
package com.mellario.audioextrator.videoSelect;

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

    /**
     * Starts at 0, so the first `selectSortType(2)` during construction takes the switch branch.
     */
    private int sortType; //1:Date 2:Name 3:Size
    /**
     * One direction shared by all keys; it starts descending and carries over when the key
     * changes.
     */
    private boolean ascending=false;

    private LinearLayout dateContainer;
    private LinearLayout nameContainer;
    private LinearLayout sizeContainer;

    private ImageView dateArrow;
    private ImageView nameArrow;
    private ImageView sizeArrow;

    private SortTypeChangeListener sortTypeChangeListener;

    public SortListView(Context context) {
        super(context);
        initViews(context);
    }


    public SortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public SortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);

    }

    /**
     * Example: the active key is name, descending; tapping name sets ascending and shows the up
     * icon. Then tapping date makes it active, shows only the date arrow, and keeps ascending, so
     * that arrow also points up.
     */
    private void selectSortType(int type) {

        if (type == this.sortType) {

            //切换排序顺序
            this.ascending = !this.ascending;
            updateArrowIcon(type,this.ascending);

        } else {
            this.sortType = type;
            dateArrow.setVisibility(this.sortType == 1 ? View.VISIBLE : View.INVISIBLE);
            nameArrow.setVisibility(this.sortType == 2 ? View.VISIBLE : View.INVISIBLE);
            sizeArrow.setVisibility(this.sortType == 3 ? View.VISIBLE : View.INVISIBLE);
            updateArrowIcon(type,this.ascending);

        }

    }

    private void updateArrowIcon(int type,boolean isAsc){
        // The icon is picked from the direction alone; a type outside 1–3 leaves every arrow
        // unchanged.
        Drawable drawable =getResources().getDrawable(isAsc?R.drawable.second_up_order:R.drawable.second_descending_order);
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

        // Passing `this` as root attaches the inflated children and returns `this`, so
        // `rootLayout` is this view itself.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.video_sort_list_layout, this);

        dateContainer = (LinearLayout) rootLayout.findViewById(R.id.date_container);
        dateContainer.setOnClickListener(this);

        nameContainer = (LinearLayout) rootLayout.findViewById(R.id.name_container);
        nameContainer.setOnClickListener(this);

        sizeContainer = (LinearLayout) rootLayout.findViewById(R.id.size_container);
        sizeContainer.setOnClickListener(this);

        // The arrows must be found before `selectSortType(2)` below, which sets their visibility.
        nameArrow = (ImageView) rootLayout.findViewById(R.id.name_arrow);
        dateArrow = (ImageView) rootLayout.findViewById(R.id.date_arrow);
        sizeArrow = (ImageView) rootLayout.findViewById(R.id.size_arrow);

        // Runs during construction, before any listener can be set, so no callback fires for this
        // default.
        selectSortType(2);


    }

    public int getSortType() {
        return sortType;
    }

    @Override
    public void onClick(View v) {
        // Each case calls `selectSortType` before notifying, so the listener gets the direction
        // after any flip.
        switch (v.getId()) {

            case R.id.date_container:
                selectSortType(1);
                if (sortTypeChangeListener != null) {
                    sortTypeChangeListener.onSortTypeChanged(MusicComparator.SortType.DATE, ascending);
                }
                break;
            case R.id.name_container:
                selectSortType(2);

                if (sortTypeChangeListener != null) {
                    sortTypeChangeListener.onSortTypeChanged(MusicComparator.SortType.NAME, ascending);
                }
                break;
            case R.id.size_container:
                selectSortType(3);

                if (sortTypeChangeListener != null) {
                    sortTypeChangeListener.onSortTypeChanged(MusicComparator.SortType.SIZE, ascending);
                }
                break;

        }

    }

    public interface SortTypeChangeListener {
        /**
         * `isAscending` true matches the up-order icon shown on the active key.
         */
        public void onSortTypeChanged(MusicComparator.SortType sortType, boolean isAscending);
    }

    public void setSortTypeChangeListener(SortTypeChangeListener sortTypeChangeListener) {
        this.sortTypeChangeListener = sortTypeChangeListener;
    }


}
