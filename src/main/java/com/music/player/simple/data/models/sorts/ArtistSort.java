/*
 * Lists three artist sort choices, each tied to a fixed string label that getValue hands back.
 */
package com.music.player.simple.data.models.sorts;

public enum ArtistSort {
    NAME("Name"), NO_OF_ALBUMS("No_of_albums"), NO_OF_TRACKS("No_of_tracks");

    protected String value;

    ArtistSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
