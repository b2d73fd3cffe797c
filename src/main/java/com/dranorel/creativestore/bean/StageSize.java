package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

/**
 * Holds a stage width and height as doubles; both are read-only here and stay 0.0 unless set from
 * outside the class.
 */
public class StageSize extends BaseJsonBean {
    private double width;
    private double height;

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
