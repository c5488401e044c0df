/*
 * Holds a mutable pair of float coordinates; toString prints them in the form Point{x=.., y=..}.
 */
package com.dalvevio.superapp.view;

public class PigPosition {
    private float posX;
    private float posY;

    /**
     * Both coordinates start at 0.
     */
    public PigPosition() {
    }

    public PigPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    public void setX(float posX) {
        this.posX = posX;
    }

    public void setY(float posY) {
        this.posY = posY;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + posX +
                ", y=" + posY +
                '}';
    }
}
