/*
 * Holds usage totals: accumulated opening seconds, total power and switch count. The two long
 * fields are set through int parameters, which widen without loss, so those setters accept values
 * only up to Integer.MAX_VALUE.
 */
package com.dalvevio.HttpResponse;

public class PowerConsumeResultBean {

    private long OpeningSecond;//累计开启时间
    private long Power;//总功耗
    private int SwitchCount;//累计开关次数

    public long getOpeningSecond() {
        return OpeningSecond;
    }

    public long getPower() {
        return Power;
    }

    public int getSwitchCount() {
        return SwitchCount;
    }

    public void setOpeningSecond(int openingSecond) {
        OpeningSecond = openingSecond;
    }

    public void setPower(int power) {
        Power = power;
    }

    public void setSwitchCount(int switchCount) {
        SwitchCount = switchCount;
    }
}
