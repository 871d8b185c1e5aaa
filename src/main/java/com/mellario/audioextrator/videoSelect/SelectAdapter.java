/*
 * Shows a list of `Music` entries as RecyclerView rows, each with a Glide thumbnail, title, mm:ss
 * duration and file date, and keeps a selected flag on each entry. A row click toggles that
 * entry's flag, and in select mode it first clears the previously selected entry, so one stays
 * selected. Row clicks and play-button clicks both go to `ItemClickListener`, with type 1 and type
 * 0. Selection changes are redrawn through partial updates carrying payload 1, which touch only
 * the tick icon and text colours; an empty payload does a full bind. The context is taken from the
 * parent in `onCreateViewHolder`, so binding relies on a holder having been created first.
 */
package com.mellario.audioextrator.videoSelect;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {

    /**
     * Held by reference: `setMusicList` swaps it and `addMusic` appends to it; `getItemCount`
     * treats null as an empty list.
     */
    private ArrayList<Music> musicList;
    /**
     * When true, a row click clears the previously selected entry before toggling the clicked one;
     * when false, clicks toggle entries independently.
     */
    private boolean selectMode = false;

    /**
     * Last entry picked by a select-mode row click or by `selectMusic`; it may already be
     * unselected or gone from the list.
     */
    private Music selectedMusic;

    /**
     * Filled once from the parent view in `onCreateViewHolder`; the bind paths use it for Glide
     * and colour lookups.
     */
    private Context context;

    private ItemClickListener itemClickListener;


    public interface ItemClickListener {
        /**
         * `type` is 1 for a row click and 0 for the play button; for a row click, `isSelect` is
         * the state after toggling.
         */
        void onClick(int position, boolean isSelect, Music music, int type);

    }

    public SelectAdapter(ArrayList<Music> musicList) {
        this.musicList = musicList;
    }

    private void bindSongItem(ViewHolder viewHolder, final int position) {

        final Music music = musicList.get(position);
        // The row click handler reads its index back from this tag, so it follows the latest bind
        // of this view rather than a captured position.
        viewHolder.rootView.setTag(position);

        // A duration of 0 means unknown, so it is read once from the path and cached with
        // `setDuration`. If extraction or parsing throws, the value stays 0, the row shows 00:00,
        // and the read is retried on the next full bind.
        if (music.getDuration() == 0) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(music.getArtist());
                long duration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                music.setDuration(duration);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // Released in `finally` so the retriever is freed even when `setDataSource` or
                    // `Long.valueOf` throws.
                    mmr.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }


        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Music m = musicList.get(index);
                if (selectMode) {
                    if (selectedMusic != null && selectedMusic.isSelected()) {
                        selectedMusic.setSelected(false);
                    }
                    // `indexOf` matches by `equals` and gives -1 when nothing matches, so no
                    // update is posted for an entry no longer in the list.
                    int oldIndex = indexOfMusic(selectedMusic);
                    if (oldIndex >= 0) {
                        notifyItemChanged(oldIndex, 1);
                    }
                    selectedMusic = m;


                }
                // In select mode, clicking the selected entry A first clears A, then toggles it
                // from false back to true, so it stays selected. Clicking B instead clears A and
                // turns B on.
                boolean wasSelected = m.isSelected();
                m.setSelected(!wasSelected);

                // Payload 1 makes the bind take the light path that only restyles selection.
                notifyItemChanged(index,1);


                if (itemClickListener != null) {
                    itemClickListener.onClick(index, m.isSelected(), m, 1);
                }

            }
        });

        // The `getArtist` value is used as a file path, both here and for the duration and date
        // lookups.
        Glide.with(context).load(Uri.fromFile(new File(music.getArtist()))).into(viewHolder.thumbnailView);
        viewHolder.nameText.setText(music.getTitle());
        viewHolder.selectImageView.setVisibility(music.isSelected() ? View.VISIBLE : View.GONE);



        // Uses the `position` captured at bind time, not the tag, and reports type 0 without
        // changing selection.
        viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Music m = musicList.get(position);
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, m.isSelected(),m,0);
                }

            }
        });

        String timeStr = "";

        java.io.File file = new File(music.getArtist());
        // `File.lastModified` returns 0 for a missing file, and that value is then formatted as
        // the date.
        long lastModified = file.lastModified();
        long time = new Date(lastModified).getTime();

        String dateStr = TimerUtils.formatDate(time);
        // Milliseconds to mm:ss with leading spaces, e.g. 125000 → 125 s → "02:05". Minutes are
        // not capped at 59, so 3725000 gives "62:05".
        String durationStr = "  " + String.format(Locale.getDefault(), "%02d:%02d", music.getDuration() / 1000 / 60, music.getDuration() / 1000 % 60);

        viewHolder.dateText.setText(dateStr);

        // Selected rows use `song_seter_color` for all three texts; unselected rows use the normal
        // name and artist colours.
        viewHolder.nameText.setTextColor(context.getResources().getColor(music.isSelected() ? R.color.song_seter_color : R.color.song_name_text_normal));
        viewHolder.artistAndTimeText.setTextColor(context.getResources().getColor(music.isSelected() ? R.color.song_seter_color : R.color.song_artist_text_normal));
        viewHolder.dateText.setTextColor(context.getResources().getColor(music.isSelected() ? R.color.song_seter_color : R.color.song_artist_text_normal));
        timeStr = durationStr;
        viewHolder.artistAndTimeText.setText(TextUtils.isEmpty(timeStr) ? "" : timeStr);

    }


    /**
     * Relies on `Music.equals`; returns -1 when there is no match, including for null when the
     * list holds no null.
     */
    private int indexOfMusic(Music music) {
        return musicList.indexOf(music);

    }

    /**
     * RecyclerView binds through the three-argument overload below, which does all binding here,
     * so this one stays empty.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        // An empty payload means a full bind. Otherwise only a first payload equal to Integer 1 is
        // handled, which restyles the selection, and any other payload changes nothing.
        if (payloads.isEmpty()) {
            bindSongItem(holder, position);
        } else {
            if (payloads.get(0).equals(1)) {
                Music music = musicList.get(position);
                holder.selectImageView.setVisibility(music.isSelected() ? View.VISIBLE : View.INVISIBLE);

                holder.nameText.setTextColor(context.getResources().getColor(music.isSelected() ? R.color.song_seter_color : R.color.song_name_text_normal));
                holder.artistAndTimeText.setTextColor(context.getResources().getColor(music.isSelected() ? R.color.song_seter_color : R.color.song_artist_text_normal));
                holder.dateText.setTextColor(context.getResources().getColor(music.isSelected() ? R.color.song_seter_color : R.color.song_artist_text_normal));

            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured once, so every holder and every later bind share the first parent's context.
        if (context == null) {
            context = parent.getContext();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // `attachToRoot` is false because RecyclerView attaches item views itself.
        View itemView = layoutInflater.inflate(R.layout.video_select_song_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Null entries and entries already present (by `equals`) are ignored; a new one is appended
     * and announced at the last index.
     */
    public void addMusic(Music music) {
        if (music == null || musicList == null) {
            return;
        }
        if (!musicList.contains(music)) {
            this.musicList.add(music);
            notifyItemInserted(musicList.size() - 1);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        ImageView thumbnailView;
        ImageView songImageView;
        TextView nameText;
        TextView artistAndTimeText;
        TextView dateText;
        ImageView selectImageView;
        Button playButton;

        /**
         * Looks up each child by id through `ViewFindUtils`, so each field's type must match the
         * layout's view.
         */
        ViewHolder(View view) {
            super(view);
            this.rootView = view;
            thumbnailView = ViewFindUtils.findView(view, R.id.imageview);
            nameText = ViewFindUtils.findView(view, R.id.song_name_tx);
            artistAndTimeText = ViewFindUtils.findView(view, R.id.artist_and_time_tx);
            dateText = ViewFindUtils.findView(view, R.id.artist_and_date_tx);
            songImageView = ViewFindUtils.findView(view, R.id.song_imageview);
            selectImageView = ViewFindUtils.findView(view, R.id.song_select_imageview);
            playButton = ViewFindUtils.findView(view, R.id.play_btn);
        }
    }


    /**
     * The argument must be an `ArrayList`, or the cast throws `ClassCastException`; it is kept by
     * reference and every row is rebound.
     */
    public void setMusicList(List<Music> musicList) {


        this.musicList = (ArrayList<Music>) musicList;
        notifyDataSetChanged();

    }

    /**
     * Affects only later row clicks; flags already set stay as they are.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    /**
     * Selects an entry from code the same way a select-mode row click does, but finds its row by
     * comparing `getArtist` strings. `music` and its `getArtist` must be non-null.
     */
    public void selectMusic(Music music) {
        if (selectedMusic != null && selectedMusic.isSelected()) {
            selectedMusic.setSelected(false);
        }
        int oldIndex = indexOfMusic(selectedMusic);
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex, 1);
        }
        selectedMusic = music;

        // Same toggle as the row click, so calling this again with the current selection leaves it
        // selected.
        boolean wasSelected = music.isSelected();
        music.setSelected(!wasSelected);

        int index = -1;
        // Scans the whole list, so with duplicate paths the last matching row is redrawn; if there
        // is no match, only the old row is refreshed.
        for (int i = 0; i < musicList.size(); i++) {
            Music m = musicList.get(i);
            if (music.getArtist().equals(m.getArtist())) {
                index = i;
            }
        }
        if (index >= 0) notifyItemChanged(index, 1);
    }

}
