/*
 * Holds the drawing state of one scrolling number: its text, one x position, an array of y
 * positions, a total y offset and an int time, each behind plain accessors.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class ScrollNumInfo implements Serializable {
    private String num;

    private float[] posintionYs;
    private float posionX;

    public float getTotalMoveY() {
        return totalMoveY;
    }

    public void setTotalMoveY(float totalMoveY) {
        this.totalMoveY = totalMoveY;
    }

    private float totalMoveY;

    private int time=0;
    private int startPosition=0;

    public String getNum() {
        return num;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public float[] getPosintionYs() {
        return posintionYs;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show up here.
     */
    public void setPosintionYs(float[] posintionYs) {
        this.posintionYs = posintionYs;
    }

    public float getPosionX() {
        return posionX;
    }

    public void setPosionX(float posionX) {
        this.posionX = posionX;
    }


}
