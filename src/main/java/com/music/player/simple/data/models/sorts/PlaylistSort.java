/*
 * Lists three playlist sort choices, each tied to a fixed string label that getValue returns.
 */
package com.music.player.simple.data.models.sorts;

public enum PlaylistSort {
    NAME("Name"), DATE_ADDED("DateAdded"), DATE_MODIFIED("DateModified");

    protected String value;

    PlaylistSort(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
