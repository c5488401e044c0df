/*
 * A `TypeEvaluator` that blends two `PigPosition` values linearly on each axis and returns a new
 * point for every frame. For example, fraction 0.5 between (0, 0) and (100, 200) gives (50, 100).
 * Fraction 0 returns the start point and fraction 1 the end point.
 */
package com.dalvevio.superapp.view;

import android.animation.TypeEvaluator;

/**
 * 用于处理点的 分时动画
 */
public class PointEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PigPosition startP = (PigPosition) startValue;
        PigPosition endP = (PigPosition) endValue;
        float x = startP.getX()+fraction*(endP.getX()-startP.getX());
        float y = startP.getY()+fraction*(endP.getY()-startP.getY());
        PigPosition point = new PigPosition(x,y);

        return point;
    }
}
