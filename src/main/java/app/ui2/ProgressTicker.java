/*
 * Each run while playing counts 250 ms and calls onQuarterTick, firing onSecondTick once per four
 * runs; while not playing, every run fires onSecondTick.
 */
package app.ui2;

import com.music.player.simple.pservices.MusicPlayer;

public abstract class ProgressTicker implements Runnable {

    /**
     * Starts at 1000 so the first playing run fires at once, since 1000+250 ≥ 1000. It then resets
     * to 0, and runs reach 250, 500, 750, 1000, firing on the fourth.
     */
    private long elapsedMillis = 1000L;

    protected abstract void onSecondTick();

    protected abstract void onQuarterTick();

    protected boolean isPlaybackActive() {
        return MusicPlayer.isPlaying();
    }

    @Override
    public void run() {
        if (isPlaybackActive()) {
            elapsedMillis += 250L;
            if (elapsedMillis >= 1000L) {
                onSecondTick();
                elapsedMillis = 0L;
            }
            onQuarterTick();
        } else {
            onSecondTick();
            elapsedMillis = 1000L;
        }
    }
}
