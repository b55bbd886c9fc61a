/*
 * Plain entity recording a song id and its timeFinished value, persisted by PlayedPositionDao. The
 * two-argument constructor leaves id null, so an insert receives an autoincrement key. The
 * no-argument constructor leaves both numbers at 0 until the setters or the DAO fill them.
 */
package com.music.player.simple.data.models;

/**
 * Where playback of a song stopped.
 */
public class PlayedPosition {

    private Long id;
    private long songId;
    private long timeFinished;

    public PlayedPosition(Long id, long songId, long timeFinished) {
        this.id = id;
        this.songId = songId;
        this.timeFinished = timeFinished;
    }

    public PlayedPosition(long songId, long timeFinished) {
        this.songId = songId;
        this.timeFinished = timeFinished;
    }

    public PlayedPosition() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getTimeFinished() {
        return timeFinished;
    }

    public void setTimeFinished(long timeFinished) {
        this.timeFinished = timeFinished;
    }
}
