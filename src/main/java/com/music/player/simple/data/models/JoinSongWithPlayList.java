/*
 * Entity for one row of the song-to-playlist join table, persisted by JoinSongWithPlayListDao. The
 * id stays null until insertion, when the DAO writes the generated key back. The table's schema
 * has no unique constraint, so the same song and playlist pair can be stored more than once.
 */
package com.music.player.simple.data.models;

/**
 * A song (SONG._id) in a playlist at position pos.
 */
public class JoinSongWithPlayList {

    private Long id;
    private long songId;
    private long playlistId;
    /**
     * Stored in an INTEGER column and read back with getInt, so it keeps its int range.
     */
    private int pos;

    public JoinSongWithPlayList(Long id, long songId, long playlistId, int pos) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
        this.pos = pos;
    }

    public JoinSongWithPlayList() {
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

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
