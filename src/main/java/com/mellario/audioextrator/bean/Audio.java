/*
 * Audio adds no fields to MediaRow: its constructors, update and CREATOR only pass through, so a
 * Parcel written by writeToParcel is read back field by field in the same order.
 */
package com.mellario.audioextrator.bean;

import android.os.Parcel;

/**
 * An audio row of the list.
 */
public class Audio extends MediaRow {
    public Audio() {
    }

    public Audio(int id, String title, String album, String artist, String displayName, String mimeType, String path, long size, long duration) {
        super(id, title, album, artist, displayName, mimeType, path, size, duration);
    }

    private Audio(Parcel in) {
        super(in);
    }

    public void update(Audio audio) {
        super.update(audio);
    }

    /**
     * Android looks up this field by name to rebuild an Audio from a Parcel, for example from an
     * Intent extra.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
