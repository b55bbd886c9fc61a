/*
 * Abstract lifecycle-aware frame layout that also takes player callbacks, whose bodies subclasses
 * supply.
 */
package com.music.player.simple.ui.player;

import callbacks.PlayerCallbacks;
import app.lifecycle.LifecycleFrameLayout;

public abstract class PlayingPlayerView extends LifecycleFrameLayout implements PlayerCallbacks {
    protected PlayingPlayerView() {
        super(null);
    }
}
