/*
 * Holds one comment as mutable fields, each with a getter and setter, and nests the author as a
 * UserInfo. Because UserInfo is Serializable too, the whole comment, author included, can be
 * Java-serialized.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * 作品下的一条评论。
 */
public class WorkCommentItem implements Serializable {
    private long id;
    private UserInfo user;
    private String content;
    private String emoji_content;
    /**
     * The like count and liked state both have setters, so a like can be applied to this object
     * locally.
     */
    private int n_likes;
    private boolean is_liked;
    private long created_at;
    private long updated_at;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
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

    public int getN_likes() {
        return n_likes;
    }

    public void setN_likes(int n_likes) {
        this.n_likes = n_likes;
    }

    /**
     * The doubled prefix comes from applying the boolean getter rule to the field is_liked, so
     * bean tools see a property named is_liked.
     */
    public boolean isIs_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
