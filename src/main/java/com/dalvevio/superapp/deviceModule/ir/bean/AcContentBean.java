/*
 * Holds one air-conditioner state as int power, mode, temperature, fan speed, swing and timer,
 * plus compress, star and power-on-only flags. Setters store values as given with no range checks,
 * so callers own their validity.
 */
package com.dalvevio.superapp.deviceModule.ir.bean;

public final class AcContentBean {
    private int fanSpeed;
    private boolean isCompress;
    private boolean isContainsStar;
    private boolean isOnlyOn;
    private int mode;
    private int power;
    private int swing;
    private int temperature;
    private int timer;

    public final int getFanSpeed() {
        return this.fanSpeed;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getPower() {
        return this.power;
    }

    public final int getSwing() {
        return this.swing;
    }

    public final int getTemperature() {
        return this.temperature;
    }

    public final int getTimer() {
        return this.timer;
    }

    public final boolean isCompress() {
        return this.isCompress;
    }

    public final boolean isContainsStar() {
        return this.isContainsStar;
    }

    public final boolean isOnlyOn() {
        return this.isOnlyOn;
    }

    /**
     * Setter names are not uniform: this one is setContainsStar, while the others are
     * setIsCompress and setIsOnlyOn, so code that finds setters by name must use these exact
     * spellings.
     */
    public final void setContainsStar(boolean isContainsStar) {
        this.isContainsStar = isContainsStar;
    }

    public final void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public final void setIsCompress(boolean isCompress) {
        this.isCompress = isCompress;
    }

    public final void setIsOnlyOn(boolean isOnlyOn) {
        this.isOnlyOn = isOnlyOn;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setPower(int power) {
        this.power = power;
    }

    public final void setSwing(int swing) {
        this.swing = swing;
    }

    public final void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public final void setTimer(int timer) {
        this.timer = timer;
    }
}
