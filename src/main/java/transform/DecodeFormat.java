/*
 * Lists three bitmap pixel-format choices, with PREFER_RGB_565 exposed as DEFAULT.
 */
package transform;

public enum DecodeFormat {
    ALWAYS_ARGB_8888,
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_RGB_565;
}
