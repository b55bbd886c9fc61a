/*
 * Lists song sort choices, each pairing a string label with an integer code, and converts either
 * form back to a constant. getSongSort maps codes and falls back to MANUAL. getSongSortFromValue
 * matches labels and falls back to NAME, so the two lookups have different defaults.
 */
package com.music.player.simple.data.models.sorts;

public enum SongSort {
    NAME("Name", 1), ALBUM("Album", 2), ARTIST("Artist", 3),
    DURATION("Duration", 4), DATE_MODIFIED("DateModified", 5),
    HIDE_DURATION("HideByDuration", 6), ORDER_IN_ALBUM("TrackNumberInAlbum", 7),
    MANUAL("Manual", 0);

    protected String value;
    protected int type;

    SongSort(String value, int i) {
        this.value = value;
        this.type = i;
    }

    /**
     * Maps an integer code to its constant. Codes outside 0 to 7, such as -1 or 8, yield MANUAL,
     * the constant whose own code is 0.
     */
    public static SongSort getSongSort(int i) {
        switch (i) {
            case 0:
                return MANUAL;
            case 1:
                return NAME;
            case 2:
                return ALBUM;
            case 3:
                return ARTIST;
            case 4:
                return DURATION;
            case 5:
                return DATE_MODIFIED;
            case 6:
                return HIDE_DURATION;
            case 7:
                return ORDER_IN_ALBUM;
            default:
                return MANUAL;
        }
    }

    /**
     * Compares the label against each constant's value in turn. The labels are distinct, so at
     * most one test matches. Null, or an unmatched label such as "name" (the case differs), leaves
     * the NAME default.
     */
    public static SongSort getSongSortFromValue(String str){
        SongSort data = SongSort.NAME;
        if (str != null){
            if (str.equals(SongSort.NAME.getValue())){
                data = SongSort.NAME;
            }
            if (str.equals(SongSort.ALBUM.getValue())){
                data = SongSort.ALBUM;
            }
            if (str.equals(SongSort.ARTIST.getValue())){
                data = SongSort.ARTIST;
            }
            if (str.equals(SongSort.DURATION.getValue())){
                data = SongSort.DURATION;
            }
            if (str.equals(SongSort.DATE_MODIFIED.getValue())){
                data = SongSort.DATE_MODIFIED;
            }
            if (str.equals(SongSort.HIDE_DURATION.getValue())){
                data = SongSort.HIDE_DURATION;
            }
            if (str.equals(SongSort.MANUAL.getValue())){
                data = SongSort.MANUAL;
            }
            if (str.equals(SongSort.ORDER_IN_ALBUM.getValue())){
                data = SongSort.ORDER_IN_ALBUM;
            }
        } else {
            return data;
        }
        return data;
    }

    public int getType() {
        return this.type;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the label rather than the constant name, so string concatenation shows, for example,
     * HideByDuration for HIDE_DURATION.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
