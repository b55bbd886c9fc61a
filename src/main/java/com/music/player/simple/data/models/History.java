/*
 * Plain entity for one play event, persisted by HistoryDao. The two-argument constructor leaves id
 * null, so inserting the object gets a new autoincrement key, which HistoryDao then writes back
 * through setId.
 */
package com.music.player.simple.data.models;

/**
 * A played song. songId holds Song.cursorId.
 */
public class History {

    private Long id;
    private long songId;
    private long timePlayed;

    public History(Long id, long songId, long timePlayed) {
        this.id = id;
        this.songId = songId;
        this.timePlayed = timePlayed;
    }

    public History(long songId, long timePlayed) {
        this.songId = songId;
        this.timePlayed = timePlayed;
    }

    /**
     * Leaves songId and timePlayed at 0 and id null until a setter or readEntity fills them.
     */
    public History() {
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

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }
}
