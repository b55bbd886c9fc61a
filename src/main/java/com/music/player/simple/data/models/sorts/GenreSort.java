/*
 * Lists two genre sort choices, each holding a fixed string label returned by getValue.
 */
package com.music.player.simple.data.models.sorts;

public enum GenreSort {
    NAME("Name"), NO_OF_TRACKS("No_of_tracks");

    protected String value;

    GenreSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
