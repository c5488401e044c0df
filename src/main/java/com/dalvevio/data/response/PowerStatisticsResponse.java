/*
 * Holds two doubles, a total cost and a total duration, both 0.0 until set; no units or rounding
 * are applied here.
 */
package com.dalvevio.data.response;

public class PowerStatisticsResponse {
    private double totalCost;
    private double totalDuration;

    public double getTotalCost() {
        return totalCost;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }
}
