package com.dalvevio.data.model;

import java.io.Serializable;

/**
 * One channel of a light or light scene as the screens list it: the channel id (its icon is
 * "<id>.png"), its colour (1-based index into the screen's channel colours, 0 for none) and its
 * level (0..255).
 */
public class OgeLightValue implements Serializable {
    private int id;
    private int color;
    private int progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
