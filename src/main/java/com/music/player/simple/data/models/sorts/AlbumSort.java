/*
 * Lists two album sort choices, each tied to a fixed string label that getValue returns.
 */
package com.music.player.simple.data.models.sorts;

public enum AlbumSort {
    NAME("Name"), NO_OF_TRACKS("No_of_tracks");

    protected String value;

    AlbumSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
