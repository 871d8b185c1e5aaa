/*
 * Describes a media item that can be parcelled and cloned. It exposes its duration, MIME type,
 * size, title and path, plus open, playing and progress-bar flags that callers can change.
 */
package com.mellario.audioextrator.bean;

import android.os.Parcelable;

public interface MediaFile extends Parcelable, Cloneable {
    boolean getIsOpen();

    long getDuration();

    String getMimeType();

    long getSize();

    String getTitle();

    String getPath();

    boolean isPlay();

    void setIsOpen(boolean isOpen);

    void setPlay(boolean isPlaying);

    void setProgressBarHide(boolean hide);
}
