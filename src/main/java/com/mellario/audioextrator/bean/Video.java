package com.mellario.audioextrator.bean;

import android.os.Parcel;

/**
 * A video row of the list, with the audio codec of its file.
 */
public class Video extends MediaRow {
    private String suffix;

    public Video() {
    }

    public Video(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size, long duration) {
        super(id, title, album, artist, displayName, mimeType, path, size, duration);
    }

    private Video(Parcel in) {
        super(in);
        suffix = in.readString();
    }

    /**
     * Takes the values of the renamed file and saves them to this row; the suffix stays.
     */
    public void update(Video video) {
        super.update(video);
    }

    /**
     * The audio codec of the file, as ffmpeg names it (aac, mp3...).
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(suffix);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
