/*
 * Holds one media file's MediaStore details plus three list-view flags (open, playing, progress
 * bar hidden) as a LitePal row that can also travel in a Parcel. The Parcel constructor reads the
 * values in the exact order writeToParcel writes them: mediaId, six strings, size, duration, then
 * the three flags as 0/1 ints. update copies the file values from another row and then calls save,
 * so the change is written through LitePal.
 */
package com.mellario.audioextrator.bean;

import android.os.Parcel;

import org.litepal.crud.DataSupport;

/**
 * A row of the list, stored by LitePal in the table of its class. mediaId is the MediaStore id;
 * LitePal keeps its own row id.
 */
public abstract class MediaRow extends DataSupport implements MediaFile {
    private int mediaId;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    private long duration;
    /**
     * These view flags are set by no constructor and start false; they travel in the Parcel, but
     * update leaves them unchanged.
     */
    private boolean isOpen;
    private boolean isPlay;
    private boolean isProgressBarHide;

    public MediaRow() {
    }

    public MediaRow(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size, long duration) {
        this.mediaId = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    protected MediaRow(Parcel in) {
        // The nine reads are arguments to this(...), and Java evaluates arguments left to right,
        // so they match writeToParcel's write order; reordering either side shifts every later
        // value.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readLong(), in.readLong());
        // Each flag is stored as 1 or 0; any other int reads back as false.
        isOpen = in.readInt() == 1;
        isPlay = in.readInt() == 1;
        isProgressBarHide = in.readInt() == 1;
    }

    /**
     * Takes the values of the renamed file and saves them to this row.
     */
    protected void update(MediaRow row) {
        mediaId = row.mediaId;
        title = row.title;
        album = row.album;
        artist = row.artist;
        displayName = row.displayName;
        mimeType = row.mimeType;
        path = row.path;
        size = row.size;
        duration = row.duration;
        // save runs only after every field is copied, so the stored row holds the new values; this
        // row's view flags are not taken from row.
        save();
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isProgressBarHide() {
        return isProgressBarHide;
    }

    @Override
    public void setProgressBarHide(boolean hide) {
        isProgressBarHide = hide;
    }

    @Override
    public boolean getIsOpen() {
        return isOpen;
    }

    @Override
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    @Override
    public boolean isPlay() {
        return isPlay;
    }

    @Override
    public void setPlay(boolean isPlaying) {
        isPlay = isPlaying;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaId);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        // The booleans go in as ints because the Parcel constructor reads them back with readInt;
        // the three flags must stay last and in this order.
        dest.writeInt(isOpen ? 1 : 0);
        dest.writeInt(isPlay ? 1 : 0);
        dest.writeInt(isProgressBarHide ? 1 : 0);
    }

}
