package com.dranorel.creativestore.bean;

/**
 * 手机倾斜：各轴的加速度，发给舞台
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
