package com.mellario.audioextrator.videoSelect;

/**
 * The picker's file entry; this package reads its date as the modified time.
 */
public class MusicFile extends com.mellario.audioextrator.songSelecte.MusicFile {
    public MusicFile(String name, String path, long modifiedTime, long size) {
        super(name, path, modifiedTime, size);
    }

    public long getModifiedTime() {
        return getDate();
    }
}
