package com.mellario.audioextrator.videoSelect;

public class MusicFile {
    private String name;
    private String path;
    private long modifiedTime;
    private long size;

    public MusicFile(String name, String path, long modifiedTime, long size) {
        this.name = name;
        this.path = path;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicFile && path != null && path.equals(((MusicFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
