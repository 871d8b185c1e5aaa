/*
 * Lists selected paths by their base file names, each row with a delete button. Tapping delete
 * first tells the shared FileListAdapter.OnItemClickListener the row's position, then removes that
 * path from the list and redraws all rows. The list is the one passed to the constructor, so
 * removals also change it for the caller.
 */
package com.mellario.audioextrator.songSelecte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.audioextrator.R;

import java.util.List;

public class FileSelectListAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list, not a copy; deletions here remove entries from it.
     */
    private List<String> paths;
    private FileListAdapter.OnItemClickListener itemClickListener;

    public FileSelectListAdapter(Context context, List<String> paths) {
        this.paths = paths;
    }

    public  class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteImage;
        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.fileNameText);
            deleteImage = itemView.findViewById(R.id.fileRightImage);
        }
    }

    /**
     * Returns the text between the last "/" and the last "." in the path. For example,
     * "/music/song.mp3" gives "song"; a path lacking either character in its file name gives "".
     */
    private String getFileName(String path){
        String name = "";
        if (path.lastIndexOf("/") != -1 && path.lastIndexOf(".") > path.lastIndexOf("/")) {
            name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        }

        return name;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                 int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.file_select_item, parent, false);
        return new ItemViewHolder(v);
    }

    public void setOnItemClickListener(FileListAdapter.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void bindItemViewHolder(final ItemViewHolder holder, final int position) {
        String path = paths.get(position);
        holder.nameText.setText(getFileName(path));
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before removal, so it still finds the deleted path at
                // position; it must be set before any tap, since it is used without a null check.
                itemClickListener.onItemClick(position);
                paths.remove(position);
                // A full refresh rebinds the rows so their captured positions match the shortened
                // list; removing index 1 of 3 moves the old index 2 to index 1.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }
}
