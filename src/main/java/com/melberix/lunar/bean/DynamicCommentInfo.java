/*
 * One comment in an activity feed: its id, a status flag, plain and emoji text, and the work it
 * was made on as a nested DynamicWorkInfo.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class DynamicCommentInfo implements Serializable{

    /**
     * Held as an int, unlike the long ids used in DynamicWorkInfo.
     */
    private int comment_id;
    /**
     * Boolean read through isComment_status, which keeps the field's underscore name.
     */
    private boolean comment_status;
    private String content;
    /**
     * Stored beside content with no rule tying the two strings together, so either may be null or
     * empty.
     */
    private String emoji_content;
    /**
     * Nested work record that carries the work's own counts and its delete flag.
     */
    private DynamicWorkInfo work_info;

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public boolean isComment_status() {
        return comment_status;
    }

    public void setComment_status(boolean comment_status) {
        this.comment_status = comment_status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmoji_content() {
        return emoji_content;
    }

    public void setEmoji_content(String emoji_content) {
        this.emoji_content = emoji_content;
    }

    public DynamicWorkInfo getWork_info() {
        return work_info;
    }

    public void setWork_info(DynamicWorkInfo work_info) {
        this.work_info = work_info;
    }
}
