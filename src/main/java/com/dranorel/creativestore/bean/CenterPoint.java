/*
 * Serializable x/y pair stored as doubles. The float constructor widens its arguments and
 * delegates, so both constructors fill the same fields the same way.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

/**
 * 造型的中心点（相对造型图片），缩放角色时随之换算
 */
public class CenterPoint implements Serializable {
    private double x;
    private double y;

    public CenterPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public CenterPoint(float x, float y) {
        this((double) x, (double) y);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
