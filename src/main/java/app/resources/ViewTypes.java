/*
 * Defines integer codes that tell content rows from ad rows, plus a two-entry integer table.
 */
package app.resources;

public abstract class ViewTypes {
    public static final int VIEW_TYPE_CONTENT = 0x00;
    public static final int VIEW_TYPE_AD = 0x01;

    public static final int[] LAYOUT_IDS = new int[]{2130968895, 2130968896};

}
