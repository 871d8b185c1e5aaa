/*
 * Shows each Music item as a RecyclerView row and tracks which items are selected. A full bind
 * goes through bindItem, which fills in the name, the date from the file's modification time, the
 * cover and the duration text, and attaches the click handler. A refresh posted with payload 1
 * redraws only the selection mark and text colours. In select mode, a click, and setSelectedMusic
 * in any mode, clear the previously selected item before toggling the new one. onCreateViewHolder
 * records the context, so binding relies on a holder having been created first.
 */
package com.mellario.audioextrator.songSelecte;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellario.audioextrator.R;
import com.mellario.audioextrator.clippedAudio.Music;
import com.mellario.audioextrator.util.TimerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectAdapter  extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    /**
     * The list passed in is held directly, and addMusic and setMusicList add to it or replace it.
     */
    private ArrayList<Music> musicList;
    private Context context;
    private SelectAdapter.ItemClickListener itemClickListener;
    private Music selectedMusic;
    private boolean selectMode = false;

    public interface ItemClickListener {
        void onClick(int index, boolean isSelected, Music music);
    }

    public SelectAdapter(ArrayList<Music> data) {
        super();
        musicList = data;
    }


    /**
     * Called for a full bind, which happens when no payload is given.
     */
    private void bindItem(ViewHolder holder, int index) {
        Music current = musicList.get(index);
        // The index is stored in the view's tag, and the click handler reads the position from the
        // tag set by the latest bind.
        holder.rootView.setTag(Integer.valueOf(index));

        //时长未知时从文件读取
        if (current.getDuration() == 0) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // The getArtist value is given to the retriever as a file path, and the same value
                // is used for the File that supplies the date below.
                mmr.setDataSource(current.getArtist());
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // If the duration key is missing, Long.valueOf throws and the catch logs it. The
                // duration then stays 0, so the next bind tries to read it again.
                current.setDuration(Long.valueOf(duration));

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Release runs in finally so the retriever is freed even when reading fails.
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                Music music = musicList.get(index);
                // 非多选模式下，取消上一条被选择的音频
                if(selectMode) {
                    if(selectedMusic != null && selectedMusic.isSelected()) {
                        selectedMusic.setSelected(false);
                    }
                    // Gives -1 when the previous item is null or no longer in the list, so no
                    // refresh is posted for it.
                    int lastIndex = indexOfMusic(selectedMusic);
                    if(lastIndex >=0) {
                        notifyItemChanged(lastIndex, 1);
                    }
                    selectedMusic = music;

                }

                // The toggle happens after the previous item is cleared. So clicking the already
                // selected item in select mode first sets it false, then flips it back to true,
                // and it stays selected.
                boolean isSelected = !music.isSelected();
                music.setSelected(isSelected);
                // Payload 1 sends the redraw to the partial branch of the three-argument
                // onBindViewHolder.
                notifyItemChanged(index,1);
                if(itemClickListener != null) {
                    itemClickListener.onClick(index, isSelected, music);
                }
            }
        });
        holder.nameText.setText(current.getTitle());

        holder.selectImage.setVisibility(current.isSelected() ? View.VISIBLE : View.GONE);

        // File.lastModified returns 0 for a missing file, so such rows show the formatted start of
        // the epoch.
        File file = new File(current.getArtist());
        Date modifiedDate = new Date(file.lastModified());
        String time = TimerUtils.formatDate(modifiedDate.getTime()) ;
        holder.dateText.setText(time);

        holder.nameText.setTextColor(context.getResources().getColor( current.isSelected() ?
                R.color.song_seter_color : R.color.song_name_text_normal));
        holder.artistTimeText.setTextColor(context.getResources().getColor( current.isSelected() ?
                R.color.song_seter_color : R.color.song_artist_text_normal));
        holder.dateText.setTextColor(context.getResources().getColor( !current.isSelected() ?
                R.color.song_artist_text_normal: R.color.song_seter_color));

        // A null path loads the bundled music icon; otherwise Glide loads the image from the
        // getFilePath value.
        String filePath = current.getFilePath();
        if (filePath == null) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.ic_one_icon_music))
                    .into(holder.coverImage);
        } else {
            Glide.with(context)
                    .load(filePath)
                    .into(holder.coverImage);
        }
        //设置时长
        long second = current.getDuration() / 1000;
        // Example: 185000 ms gives 185 s, which becomes 3 minutes and 5 seconds and is shown as "
        // 03:05".
        long minutes = second / 60;
        second = second % 60;
        String timer = "  "+String.format(Locale.getDefault(), "%02d:%02d", minutes, second);
        holder.artistTimeText.setText(TextUtils.isEmpty(timer) ? "" : timer);

   }
    private int indexOfMusic(Music music){
        return musicList.indexOf(music) ;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which handles both full
     * and partial binds.
     */
    @Override
    public void onBindViewHolder(SelectAdapter.ViewHolder holder, int index) {

    }

    /**
     * 处理局部刷新的方法
     */
    @Override
    public void onBindViewHolder(SelectAdapter.ViewHolder holder, int index, List<Object> payloads) {
        if (payloads.isEmpty()) {//传递过来的List为空，刷新全体
            bindItem(holder, index);
        } else {//否则更新特定位置的数据
            // Only the first payload is checked, and only the value 1 triggers the selection
            // redraw.
            if (payloads.get(0).equals(1)) {
                Music music = musicList.get(index);
                boolean isSelected = music.isSelected();
                holder.selectImage.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
                holder.nameText.setTextColor(context.getResources().getColor( isSelected ?
                        R.color.song_seter_color : R.color.song_name_text_normal));
                holder.artistTimeText.setTextColor(context.getResources().getColor( isSelected ?
                        R.color.song_seter_color : R.color.song_artist_text_normal));
                holder.dateText.setTextColor(context.getResources().getColor( !isSelected ?
                        R.color.song_artist_text_normal: R.color.song_seter_color));

            }
        }
    }

    /**
     * 返回数据的个数
     */
    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * 创建布局对象
     */
    @Override
    public SelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the first parent seen and is reused for all later rows.
        if (context == null)
            context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(
                R.layout.select_song_item, parent, false);
        return new SelectAdapter.ViewHolder(view);
    }

    public void addMusic(Music music) {
        if(music == null || musicList == null) return;
        // contains uses equals, so an item already in the list is ignored and no insertion is
        // announced.
        if(!musicList.contains(music)) {
            musicList.add(music);
            int index = musicList.size()-1;
            notifyItemInserted(index);
        }
    }

    /**
     * 列表项的ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView artistTimeText;
        TextView dateText;
        ImageView coverImage;
        ImageView selectImage;
        View rootView;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = ViewFindUtils.findView(itemView, R.id.song_name_tx);
            artistTimeText = ViewFindUtils.findView(itemView, R.id.artist_and_time_tx);
            dateText = ViewFindUtils.findView(itemView, R.id.artist_and_date_tx);
            coverImage = ViewFindUtils.findView(itemView, R.id.song_imageview);
            selectImage = ViewFindUtils.findView(itemView, R.id.song_select_imageview);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMusicList(List<Music> musicList){
        // The cast needs an ArrayList; any other List type throws ClassCastException.
        this.musicList =(ArrayList<Music>) musicList;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean value) {
        selectMode = value;
    }

    /**
     * Clears the previous selection just as a select-mode click does, whatever selectMode is, then
     * toggles the given item. music must be non-null.
     */
    public void setSelectedMusic(Music music) {

        if(selectedMusic != null && selectedMusic.isSelected()) {
            selectedMusic.setSelected(false);
        }
        int lastIndex = indexOfMusic(selectedMusic);
        if(lastIndex >=0) {
            notifyItemChanged(lastIndex, 1);
        }

        selectedMusic = music;
        // selectedMusic is music at this point, so this toggles the item's own selected flag.
        selectedMusic.setSelected(!music.isSelected());
        int index = -1;
        // Rows are matched by equal getArtist values, not by object identity. The loop keeps the
        // last match, so when values repeat only the last such row is refreshed.
        for (int i = 0; i < musicList.size(); i++) {
            Music item = musicList.get(i);
            index = music.getArtist().equals(item.getArtist()) ? i : index;
        }
        if(index >= 0) {
            notifyItemChanged(index, 1);
        }

    }
}
