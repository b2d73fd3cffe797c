/*
 * Holds an author's profile fields, of which only id has a getter; CreativeWorkDetailInfo carries
 * one as user_info.
 */
package com.dranorel.creativecenter.utils.bcm.bean;

import java.io.Serializable;

public class AuthorInfo implements Serializable {

    private long id;
    private String nickname;
    private int consume_level;
    private int author_level;
    private String avatar;
    private String small_head_frame_url;
    private String head_frame_url;
    private int is_official_certification;
    private boolean fork_user;

    public long getId() {
        return id;
    }
}
