/*
 * Work shown inside a feed entry: its id and parent id, name, preview, author nickname, publish
 * time, view, like and collect counts, and a delete flag, each with a getter and setter.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class DynamicWorkInfo implements Serializable {

    /**
     * Held as a primitive long, so a missing value reads as 0; CreateData keeps parent_id as a
     * Long that can be null.
     */
    private long parent_id;
    private long work_id;
    private String work_name;
    private String preview;
    private String nickname;
    /**
     * Named publish_at here, where DiscoverySearchWorkInfo uses publish_time for its own value.
     */
    private long publish_at;
    /**
     * Counts are ints, so each holds at most 2147483647.
     */
    private int view_times;
    private int like_times;
    private int collect_times;
    /**
     * Read through isDelete; starts false until set.
     */
    private boolean delete;

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public long getWork_id() {
        return work_id;
    }

    public void setWork_id(long work_id) {
        this.work_id = work_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(long publish_at) {
        this.publish_at = publish_at;
    }

    public int getView_times() {
        return view_times;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    public int getLike_times() {
        return like_times;
    }

    public void setLike_times(int like_times) {
        this.like_times = like_times;
    }

    public int getCollect_times() {
        return collect_times;
    }

    public void setCollect_times(int collect_times) {
        this.collect_times = collect_times;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
