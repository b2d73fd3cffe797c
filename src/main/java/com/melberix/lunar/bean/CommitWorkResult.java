/*
 * Result of committing a work: a star count, a code string and a player url, each read and written
 * through a plain getter and setter, and Serializable so it can be passed as one object.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class CommitWorkResult implements Serializable {
    private int starNum;
    private String miaoCodes;
    private String playerUrl;

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public String getMiaoCodes() {
        return miaoCodes;
    }

    public void setMiaoCodes(String miaoCodes) {
        this.miaoCodes = miaoCodes;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }
}
