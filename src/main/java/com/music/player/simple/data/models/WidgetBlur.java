/*
 * Holds a widget's id with its blur opacity and round flag; equals and hashCode use the id alone,
 * ignoring opacity and shape.
 */
package com.music.player.simple.data.models;

public class WidgetBlur {
    public float opacity;
    public boolean isRound;
    public int id;
    public WidgetBlur(int id,float opacity,boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }

    @Override
    public boolean equals(Object obj) {
        WidgetBlur entity = (WidgetBlur)obj;
        return id == entity.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
