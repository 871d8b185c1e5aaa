/*
 * A file entry for the song picker, holding name, path, date and size; its equality and hash
 * depend on the path alone.
 */
package com.mellario.audioextrator.songSelecte;

public class MusicFile {
    private String name;
    private String path;
    private long date;
    private long size;

    public MusicFile(String name, String path, long date, long size) {
        this.name = name;
        this.path = path;
        this.date = date;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries with the same path are equal whatever their names or sizes; an entry with a
        // null path equals nothing, not even itself.
        return o instanceof MusicFile && path != null && path.equals(((MusicFile) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
