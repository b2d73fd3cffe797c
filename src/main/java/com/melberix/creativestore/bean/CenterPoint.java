/*
 * Pair of double coordinates set once by the constructor and then only read, since the class has
 * no setters.
 */
package com.melberix.creativestore.bean;

import java.io.Serializable;

/**
 * 造型的中心点
 */
public class CenterPoint implements Serializable {
    private double x;
    private double y;

    public CenterPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
