/*
 * Shows a directory listing in a RecyclerView. When backItems is not empty, its entries take
 * positions 0 and 1, and musicFiles follow, with a row's file at position minus backItems.size().
 * Folders show an arrow. Files show a check mark when selected: in select mode that is the single
 * selectedPath, otherwise any path in selectedPaths. A click first calls the registered listener
 * and then, in select mode on a non-folder row, stores that row's path as selectedPath and redraws
 * every row.
 */
package com.mellario.audioextrator.songSelecte;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellario.audioextrator.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {

    /**
     * The file and folder rows shown after any back rows, replaced by setMusicFiles.
     */
    private List<MusicFile> musicFiles;
    /**
     * When not empty, its first two entries are always drawn at positions 0 and 1 as the two back
     * rows, each with its own icon.
     */
    private List<MusicFile> backItems;
    private String currentPath;
    private Bitmap backIcon;
    private Bitmap fileBackIcon;
    private Bitmap folderIcon;
    private Bitmap fileIcon;

    private OnItemClickListener onItemClickListener;

    /**
     * Chooses between single selection (selectedPath) and multiple selection (selectedPaths) when
     * check marks are drawn.
     */
    private boolean selectMode = false;
    /**
     * Paths marked in multiple-selection mode, compared with File.getPath() of each file row.
     */
    private ArrayList<String> selectedPaths;
    /**
     * The single path marked in select mode; clicks on a file row replace it.
     */
    private String selectedPath;

    public FileListAdapter(Context context, List<MusicFile> backItems, List<MusicFile> musicFiles, String currentPath, ArrayList<String> selectedPaths, String selectedPath) {
        this.backItems = backItems;
        this.musicFiles = musicFiles;
        this.currentPath = currentPath;
        this.selectedPaths = selectedPaths;
        this.selectedPath = selectedPath;

        // Icons are decoded once per adapter and reused on every bind.
        fileBackIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file_back);
        backIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_back02);
        folderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_fodler);
        fileIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView iconImage;
        RelativeLayout itemLayout;
        ImageView selectImage;
        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.fileText);
            dateText = itemView.findViewById(R.id.dateText);
            iconImage = itemView.findViewById(R.id.fileIcon);
            itemLayout = itemView.findViewById(R.id.fileItemLayout);
            selectImage = itemView.findViewById(R.id.fileSelectImage);
        }
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                 int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.file_item, parent, false);
        return new ItemViewHolder(v);
    }

    public void bindItemViewHolder(final ItemViewHolder holder, final int position) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // With no back rows, position minus backItems.size() is just the position, so every row is
        // a musicFiles entry.
        if (backItems.size() == 0) {
            MusicFile musicFile = musicFiles.get(position - backItems.size());
            String title = musicFile.getName();
            holder.nameText.setText(title);
            String date = formatter.format(musicFile.getDate());
            holder.dateText.setText(date);
            File file = new File(musicFile.getPath());
            // Overwrites the title set above, so the row shows the last segment of the file's
            // path.
            holder.nameText.setText(file.getName());
            if (file.isDirectory()) {
                holder.selectImage.setVisibility(View.VISIBLE);
                // Folders reuse selectImage as an always-visible arrow instead of a check mark.
                holder.selectImage.setImageResource(R.drawable.home_icon_arrow);
                holder.iconImage.setImageBitmap(folderIcon);
            } else {
                // Resets the image because a recycled holder may still show a folder arrow.
                holder.selectImage.setImageResource(R.drawable.icon_select);

                holder.selectImage.setVisibility(View.GONE);

                holder.iconImage.setImageBitmap(fileIcon);

                if (selectMode) {
                    if (selectedPath != null) {
                        if (selectedPath.equals(musicFile.getPath())) {
                            holder.selectImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectImage.setVisibility(View.GONE);
                        }
                    } else {
                        holder.selectImage.setVisibility(View.GONE);
                    }
                } else {
                    boolean selected = false;
                    // Scans every selected path, and any match with this file shows the mark.
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (file.getPath().equals(selectedPaths.get(i))) {
                            holder.selectImage.setVisibility(View.VISIBLE);
                            selected = true;
                        }
                    }

                    if (!selected) {
                        holder.selectImage.setVisibility(View.GONE);
                    }
                }

            }

        } else {
            // Rows 0 and 1 are the back rows: date and mark are hidden and only the name and a
            // back icon are shown.
            if (position == 0) {
                holder.dateText.setVisibility(View.GONE);
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setText(backItems.get(position).getName());
                holder.iconImage.setImageBitmap(fileBackIcon);
            } else if (position == 1) {
                holder.dateText.setVisibility(View.GONE);
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setText(backItems.get(position).getName());
                holder.iconImage.setImageBitmap(backIcon);
            } else {
                // Offsets past the back rows; with two back rows, position 2 maps to musicFiles
                // index 0.
                MusicFile musicFile = musicFiles.get(position - backItems.size());
                String title = musicFile.getName();
                holder.nameText.setText(title);
                // Made visible again because a recycled holder may have come from a back row,
                // which hides it.
                holder.dateText.setVisibility(View.VISIBLE);
                String date = formatter.format(musicFile.getDate());
                holder.dateText.setText(date);
                File file = new File(musicFile.getPath());
                holder.nameText.setText(file.getName());
                if (file.isDirectory()) {
                    holder.selectImage.setVisibility(View.VISIBLE);
                    holder.selectImage.setImageResource(R.drawable.home_icon_arrow);
                    holder.iconImage.setImageBitmap(folderIcon);
                } else {
                    holder.selectImage.setImageResource(R.drawable.icon_select);

                    if (selectMode) {
                        if (selectedPath != null) {
                            if (selectedPath.equals(musicFile.getPath())) {
                                holder.selectImage.setVisibility(View.VISIBLE);
                            } else {
                                holder.selectImage.setVisibility(View.GONE);
                            }
                        } else {
                            holder.selectImage.setVisibility(View.GONE);
                        }
                    } else {
                        boolean selected = false;
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            if (file.getPath().equals(selectedPaths.get(i))) {
                                holder.selectImage.setVisibility(View.VISIBLE);
                                selected = true;
                            }
                        }

                        if (selected) {
                            holder.selectImage.setVisibility(View.VISIBLE);
                        } else {
                            holder.selectImage.setVisibility(View.GONE);
                        }
                    }

                    holder.iconImage.setImageBitmap(fileIcon);

                }

            }
        }
        // The click handler captures position at bind time, and notifyDataSetChanged rebinds every
        // row so the captured positions stay current.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs for every row click before any selection change; setOnItemClickListener
                // must have been called first, since the listener is used without a null check.
                onItemClickListener.onItemClick(position);

                if (backItems.size() == 0) {
                    if (!new File(musicFiles.get(position).getPath()).isDirectory()) {
                        if (selectMode) {
                            selectedPath = musicFiles.get(position).getPath();
                            notifyDataSetChanged();
                        }
                    }
                } else {
                    // A click on a back row changes the selection only if its path is not a
                    // directory and select mode is on.
                    if (position == 0 || position == 1) {
                        if (!new File(backItems.get(position).getPath()).isDirectory()) {
                            if (selectMode) {
                                selectedPath = backItems.get(position).getPath();
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (!new File(musicFiles.get(position - backItems.size()).getPath()).isDirectory()) {
                            if (selectMode) {
                                selectedPath = musicFiles.get(position - backItems.size()).getPath();
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        // Back rows plus file rows; for example, 2 back rows and 5 files give 7 positions.
        return musicFiles.size() + backItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder instances.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public void setMusicFiles(List<MusicFile> musicFiles) {
        this.musicFiles = musicFiles;
        // Replaces only the file rows and redraws everything; backItems stay the same.
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean isSelectMode) {
        // Does not notify the RecyclerView, so the new mode shows only when rows are next bound.
        selectMode = isSelectMode;
    }
}
