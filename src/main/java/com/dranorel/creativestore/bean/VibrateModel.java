package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

/**
 * Holds a vibration duration as an int, read through getDuration.
 */
public class VibrateModel extends BaseJsonBean {
    int duration;

    public int getDuration() {
        return duration;
    }
}
