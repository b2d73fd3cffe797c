/*
 * Search result for one published work: creation and publish times, author avatar, nickname and
 * user id, view, comment and praise counts, preview and work name, moved through getters and
 * setters.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class DiscoverySearchWorkInfo implements Serializable {

    /**
     * Declared apart from the rest of the fields, but read and written the same way as every other
     * one.
     */
    private long create_time;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    private String avatar_url;
    /**
     * Counts are ints, while ids and times are longs.
     */
    private int comment_times;
    /**
     * Id of the work itself, kept apart from user_id, which belongs to the author.
     */
    private long id;
    private String nickname;
    private int praise_times;
    private String preview;
    /**
     * Held as a long alongside create_time; the code links the two times in no way.
     */
    private long publish_time;
    private long user_id;
    private int view_times;
    private String work_name;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getComment_times() {
        return comment_times;
    }

    public void setComment_times(int comment_times) {
        this.comment_times = comment_times;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPraise_times() {
        return praise_times;
    }

    public void setPraise_times(int praise_times) {
        this.praise_times = praise_times;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getView_times() {
        return view_times;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }
}
