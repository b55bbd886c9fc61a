package com.music.player.simple.data.models;

import java.io.Serializable;

/**
 * A row of the folder tree: a directory or an audio file (song set).
 */
public class FileInfo implements Serializable {

    private final String path;
    private final String name;
    public int currentPosition;
    public int offsetPosition;
    public transient Song song;
    public boolean isDirectory;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
