/*
 * Profile data for one user: id, nickname, avatar, cover and description, counts of blocked works,
 * collections, fans, works and attentions, and whether the viewer follows the user. Each field is
 * private, with a plain getter and setter that check nothing. Numbers default to 0, strings to
 * null and the follow flag to false.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class UserDetailInfo implements Serializable {


    /**
     * 是否关注
     */
    private boolean is_attention;

    /**
     * Returns false until setIs_attention(true) runs.
     */
    public boolean isIs_attention() {
        return is_attention;
    }

    public void setIs_attention(boolean is_attention) {
        this.is_attention = is_attention;
    }

    /**
     * 用户userID
     */
    private long user_id;

    /**
     * 用户头像
     */
    private String avatar_url;

    /**
     * 个人创作黑名单数量
     */
    private int nblock;

    /**
     * 收藏的作品数量
     */
    private int ncollect;

    /**
     * 粉丝数量
     */
    private int nfans;

    /**
     * 创作数量
     */
    private int nfork;

    /**
     * 用户昵称
     */
    private String nickname;

    /**
     * 个人封面
     */
    private String user_cover;

    /**
     * 个人简介
     */
    private String user_description;

    /**
     * The id is a long, while every count here is an int.
     */
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public String getUser_cover() {
        return user_cover;
    }

    public void setUser_cover(String user_cover) {
        this.user_cover = user_cover;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNfork() {
        return nfork;
    }

    public void setNfork(int nfork) {
        this.nfork = nfork;
    }

    public int getNfans() {
        return nfans;
    }

    public void setNfans(int nfans) {
        this.nfans = nfans;
    }

    public int getNcollect() {
        return ncollect;
    }

    public void setNcollect(int ncollect) {
        this.ncollect = ncollect;
    }

    public int getNblock() {
        return nblock;
    }

    public void setNblock(int nblock) {
        this.nblock = nblock;
    }

    /**
     * nattention is declared below its accessors, unlike the other fields, but works the same way:
     * an int starting at 0 with no range check.
     */
    public int getNattention() {
        return nattention;
    }

    public void setNattention(int nattention) {
        this.nattention = nattention;
    }

    private int nattention;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
