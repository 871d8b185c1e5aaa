/*
 * Lists chosen file paths as bare file names, each with a button on the right that removes the
 * entry. A removal first tells the listener the index, then deletes that entry from items and
 * redraws. items is the caller's own list, kept without a copy, so the caller sees the removal
 * too.
 */
package com.mellario.audioextrator.videoSelect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.audioextrator.R;

import java.util.List;

public class FileSelectListAdapter extends RecyclerView.Adapter {

    private List<String> items;
    /**
     * Reuses FileListAdapter's listener interface. It must be set before any remove button is
     * clicked.
     */
    private FileListAdapter.OnItemClickListener itemClickListener;

    public FileSelectListAdapter(Context context, List<String> items) {
        this.items = items;

    }
    /**
     * Returns "" when the path has no "/" or its file name no "."; for example, "/a/b/clip.mp4"
     * gives "clip".
     */
    private String getFileNameWithoutExtension(String path){
        String result = "";
        int startIndex = path.lastIndexOf("/");
        int endIndex = path.lastIndexOf(".");
        if (startIndex != -1 && endIndex > startIndex){
            result = path.substring(startIndex+1,endIndex);
        }
        return result;
    }

    public ItemViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_file_select_item, parent, false);
        return new ItemViewHolder(itemView);
    }



    public void setOnItemClickListener(FileListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Shows only the text between the last "/" and the last ".", so a path lacking either shows an
     * empty label.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        String path = items.get(position);
        holder.nameText.setText(getFileNameWithoutExtension(path));


        holder.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the removal, so at that moment items.get(position) is
                // still the entry being removed.
                itemClickListener.onItemClick(position);
                items.remove(position);
                // A full redraw rebinds every row, so each later row's click handler gets its
                // index shifted down by one.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView rightImage;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.fileNameText);
            rightImage = (ImageView) itemView.findViewById(R.id.fileRightImage);
        }
    }
}
