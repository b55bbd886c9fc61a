package com.music.player.simple.ui.editor;

/**
 * State of a two-part preview (remove or duplicate mode): which part plays, whether another part
 * follows, and where the second part starts on the output timeline (ms).
 */
public class PlaybackController {
    private boolean secondSegment;
    private boolean hasNextSegment;
    private int offset;
    private boolean active;

    /**
     * 0: the position lies in the first part while the second plays (restart the first part);
     * 1: the position lies in the part already playing; 2: it lies in the second part while the
     * first plays (switch to the second part).
     */
    public int getSegment(int progress) {
        boolean inSecond = progress >= offset;
        if (inSecond == secondSegment) {
            return 1;
        }
        return inSecond ? 2 : 0;
    }

    public boolean isSecondSegment() {
        return secondSegment;
    }

    public void setSecondSegment(boolean secondSegment) {
        this.secondSegment = secondSegment;
    }

    public boolean hasNextSegment() {
        return hasNextSegment;
    }

    public void setHasNextSegment(boolean hasNextSegment) {
        this.hasNextSegment = hasNextSegment;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
