/*
 * Constructor fills three public double axes, and the inherited toString renders them as JSON.
 */
package com.melberix.creativestore.bean;

/**
 * 手机倾斜角度，发给舞台
 */
public class TiltMsg extends BaseJsonBean {
    public double x;
    public double y;
    public double z;

    public TiltMsg(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
