package com.music.player.simple.ui.editor;

/**
 * Entry checks for the ringtone cutter.
 */
public class AudioEditor {

    /**
     * The same test as SoundFile.create's extension check.
     */
    public static boolean isSupportedFormat(String path) {
        return SoundFile.isSupportedFormat(path);
    }
}
