/*
 * Feeds a RecyclerView of file-browser rows. When headFiles is non-empty, positions 0 and 1 are
 * header rows with back icons, and each later position shows files at index position minus
 * headFiles.size(), so getItemCount adds both list sizes. Folders get an arrow, and files get a
 * check mark only when selected, judged by selectedPath in single-select mode or by the
 * selectedPaths list otherwise. A row click first reports its position to the OnItemClickListener.
 * Then, in single-select mode on a non-folder, it stores that path as selectedPath and redraws
 * every row so the old mark clears.
 */
package com.mellario.audioextrator.videoSelect;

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
     * Chooses which selection source bindItem and the click handler consult. It changes only
     * through setSingleSelect, which does not redraw, so a new mode shows at the next bind.
     */
    private boolean singleSelect = false;
    private List<MusicFile> headFiles;
    private List<MusicFile> files;
    private String currentPath;
    /**
     * Paths marked in multi-select mode. The adapter reads this list but never changes it, so
     * whoever passed it in must update it and redraw.
     */
    private ArrayList<String> selectedPaths;
    private Bitmap fileBackBitmap;
    private Bitmap backBitmap;
    private Bitmap folderBitmap;
    private Bitmap fileBitmap;
    //被选中的视频路径
    private String selectedPath;
    /**
     * Must be set through setOnItemClickListener before any row is clicked, because the click
     * handler calls it with no null check.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Keeps the given lists by reference, without copying. No setter replaces headFiles, so the
     * header rows stay fixed for the adapter's life.
     */
    public FileListAdapter(Context context,List<MusicFile> headFiles,List<MusicFile> files, String currentPath,ArrayList<String> selectedPaths,String selectedPath) {
        this.headFiles = headFiles;
        this.files = files;
        this.currentPath = currentPath;
        this.selectedPaths = selectedPaths;
        this.selectedPath = selectedPath;
        // The four icons are decoded once here and reused by every row, instead of being decoded
        // on each bind.
        fileBackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file_back);
        backBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_back02);
        folderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_fodler);
        fileBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_file);
    }

    /**
     * Called by onCreateViewHolder. Every row uses one layout, so viewType is ignored.
     */
    public ItemViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_file_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Fills one recycled row. Views are reused, so each branch sets the icon and the select mark's
     * visibility itself; otherwise a row could keep state from its earlier position.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // With no header rows, headFiles.size() is zero, so position indexes files directly.
        if (headFiles.size() ==0){
            MusicFile musicFile = files.get(position-headFiles.size());
            String fileName = musicFile.getName();
            holder.nameText.setText(fileName);
            String time = simpleDateFormat.format(musicFile.getModifiedTime());
            holder.dateText.setText(time);
            File file = new File(musicFile.getPath());
            // Overwrites the name just set with the last segment of the file's path.
            holder.nameText.setText(file.getName());
            if (file.isDirectory()) {
                holder.selectImage.setVisibility(View.VISIBLE);
                holder.selectImage.setImageResource(R.drawable.home_icon_arrow);
                holder.iconImage.setImageBitmap(folderBitmap);
            } else {

                // Starts hidden with the check icon set, and the branches below show it only for a
                // selected file.
                holder.selectImage.setImageResource(R.drawable.icon_select);
                holder.selectImage.setVisibility(View.GONE);
                holder.iconImage.setImageBitmap(fileBitmap);
                if (singleSelect){
                    if (selectedPath != null){
                        if (selectedPath.equals(musicFile.getPath())){
                            holder.selectImage.setVisibility(View.VISIBLE);
                        }else {
                            holder.selectImage.setVisibility(View.GONE);
                        }
                    }else {
                        holder.selectImage.setVisibility(View.GONE);
                    }
                }else {
                    boolean selected = false;
                    // Scans every selected path. A match sets the flag and shows the mark, and
                    // duplicate entries do no harm.
                    for (int i=0;i<selectedPaths.size();i++){
                        if (file.getPath().equals(selectedPaths.get(i))){
                            holder.selectImage.setVisibility(View.VISIBLE);
                            selected = true;
                        }
                    }
                    if (selected == false){
                        holder.selectImage.setVisibility(View.GONE);
                    }
                }



            }
        }else {
            // Header rows hide the date and the select mark. Position 0 uses the file-back icon
            // and position 1 the plain back icon.
            if (position == 0) {
                holder.dateText.setVisibility(View.GONE);
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setText(headFiles.get(position).getName());
                holder.iconImage.setImageBitmap(fileBackBitmap);
            } else if (position == 1){
                holder.dateText.setVisibility(View.GONE);
                holder.selectImage.setVisibility(View.GONE);
                holder.nameText.setText(headFiles.get(position).getName());
                holder.iconImage.setImageBitmap(backBitmap);
            }else {
                // Example: with two header rows, position 5 shows files.get(3).
                MusicFile musicFile = files.get(position-headFiles.size());
                String fileName = musicFile.getName();
                holder.nameText.setText(fileName);
                // Turned back on because a recycled view may last have shown a header row, which
                // hides the date.
                holder.dateText.setVisibility(View.VISIBLE);
                String time = simpleDateFormat.format(musicFile.getModifiedTime());
                holder.dateText.setText(time);
                File file = new File(musicFile.getPath());
                holder.nameText.setText(file.getName());
                if (file.isDirectory()) {
                    holder.selectImage.setVisibility(View.VISIBLE);
                    holder.selectImage.setImageResource(R.drawable.home_icon_arrow);
                    holder.iconImage.setImageBitmap(folderBitmap);
                } else {

                    holder.selectImage.setImageResource(R.drawable.icon_select);
                    if (singleSelect){
                        if (selectedPath != null){
                            if (selectedPath.equals(musicFile.getPath())){
                                holder.selectImage.setVisibility(View.VISIBLE);
                            }else {
                                holder.selectImage.setVisibility(View.GONE);
                            }
                        }else {
                            holder.selectImage.setVisibility(View.GONE);
                        }
                    }else {
                        boolean selected = false;
                        for (int i=0;i<selectedPaths.size();i++){
                            if (file.getPath().equals(selectedPaths.get(i))){
                                holder.selectImage.setVisibility(View.VISIBLE);
                                selected = true;
                            }
                        }
                        if (selected == true){
                            holder.selectImage.setVisibility(View.VISIBLE);
                        }else {
                            holder.selectImage.setVisibility(View.GONE);
                        }
                    }
                    holder.iconImage.setImageBitmap(fileBitmap);

                }
            }
        }
        // The position is captured when the row is bound, and each notifyDataSetChanged rebinds
        // every row, which refreshes the captured value.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reported for every row, including folders and headers. Only the code below
                // limits the selection change to non-folder rows.
                itemClickListener.onItemClick(position);
                if (headFiles.size() == 0){
                    File selectedFile = new File(files.get(position).getPath());
                    if (!selectedFile.isDirectory()){
                        if (singleSelect){
                            selectedPath = files.get(position).getPath();
                            // A full refresh is needed because the row marked before must also
                            // lose its mark.
                            notifyDataSetChanged();
                        }
                    }
                }else {
                    if (position != 0 && position != 1){
                        File selectedFile = new File(files.get(position-headFiles.size()).getPath());
                        if (!selectedFile.isDirectory()){
                            if (singleSelect){
                                selectedPath = files.get(position - headFiles.size()).getPath();
                                notifyDataSetChanged();
                            }
                        }
                    }else {
                        // Header rows go through the same non-folder test, using their own paths
                        // from headFiles.
                        File selectedFile = new File(headFiles.get(position).getPath());
                        if (!selectedFile.isDirectory()){
                            if (singleSelect){
                                selectedPath = headFiles.get(position).getPath();
                                notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }
    //按键监听接口
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Swaps in a new file list, keeps the same header rows and selection, and redraws every row.
     */
    public void setFiles(List<MusicFile> files){
        this.files = files;
        notifyDataSetChanged();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    @Override
    public int getItemCount() {
        // Example: two header rows and ten files give twelve rows.
        return files.size()+headFiles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }
    /**
     * Looks up the row's views once, when the row is inflated, so a bind only sets their contents.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView dateText;
        ImageView iconImage;
        ImageView selectImage;
        RelativeLayout itemLayout;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.fileText);
            dateText = (TextView) itemView.findViewById(R.id.dateText);
            iconImage = (ImageView) itemView.findViewById(R.id.fileIcon);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.fileItemLayout);
            selectImage = (ImageView) itemView.findViewById(R.id.fileSelectImage);

        }
    }
}
