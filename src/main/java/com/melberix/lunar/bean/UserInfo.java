/*
 * Read-only commenter profile nested in WorkCommentItem; only getters exist, and id is 0 when
 * never set.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * 评论者信息。
 */
public class UserInfo implements Serializable {
    private long id;
    private String nickname;
    private String avatar_url;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
