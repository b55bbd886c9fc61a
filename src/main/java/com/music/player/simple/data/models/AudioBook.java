/*
 * Entity row for one audio book: a track reference, its place in the book list and a saved
 * playback position. The no-argument constructor and the setters let the DAO fill an instance from
 * a cursor row.
 */
package com.music.player.simple.data.models;

/**
 * A song kept as an audio book. trackId holds Song.cursorId.
 */
public class AudioBook {

    /**
     * Null until inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private long trackId;
    private int order;
    private long seekPos;

    public AudioBook(Long id, long trackId, int order, long seekPos) {
        this.id = id;
        this.trackId = trackId;
        this.order = order;
        this.seekPos = seekPos;
    }

    public AudioBook() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getSeekPos() {
        return seekPos;
    }

    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
    }
}
