package com.mellario.audioextrator.bean;

import android.os.Parcel;

import org.litepal.crud.DataSupport;

/**
 * A video row of the list, stored by LitePal. mediaId is the MediaStore id; LitePal keeps its own
 * row id.
 */
public class Video extends DataSupport implements MediaFile {
    private int mediaId;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    private long duration;
    private boolean isOpen;
    private boolean isPlay;
    private boolean isProgressBarHide;
    private String suffix;

    public Video() {
    }

    public Video(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size, long duration) {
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

    /**
     * Takes the values of the renamed file and saves them to this row.
     */
    public void update(Video video) {
        mediaId = video.mediaId;
        title = video.title;
        album = video.album;
        artist = video.artist;
        displayName = video.displayName;
        mimeType = video.mimeType;
        path = video.path;
        size = video.size;
        duration = video.duration;
        save();
    }

    /**
     * The audio codec of the file, as ffmpeg names it (aac, mp3...).
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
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
        dest.writeInt(isOpen ? 1 : 0);
        dest.writeInt(isPlay ? 1 : 0);
        dest.writeInt(isProgressBarHide ? 1 : 0);
        dest.writeString(suffix);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            Video a = new Video(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readLong(), in.readLong());
            a.isOpen = in.readInt() == 1;
            a.isPlay = in.readInt() == 1;
            a.isProgressBarHide = in.readInt() == 1;
            a.suffix = in.readString();
            return a;
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
