/*
 * Holds the server's details on one published work: its author, counts, URLs, cover, fork parent
 * and stage settings. Only id, parent_id, user_info, n_roles, n_brick and bcm_url have getters.
 */
package com.dranorel.creativecenter.utils.bcm.bean;

import java.io.Serializable;
import java.util.List;

public class CreativeWorkDetailInfo implements Serializable {

    private long id;
    /**
     * A nested AuthorInfo; getUser_info returns it as stored, so it can be null when never set.
     */
    private AuthorInfo user_info;
    private String work_name;
    private long publish_time;
    private String bcm_url;
    private String player_url;
    private String type;
    private String share_url;
    private int view_times;
    private int praise_times;
    private int collect_times;
    private int comment_times;
    private int share_times;
    private Abilities abilities;
    private String screenshot_cover_url;
    private boolean fork_enable;
    private int n_brick;
    private int n_tree_nodes;
    private String bcm_version;
    /**
     * A primitive long, so it reads 0 when never assigned rather than null.
     */
    private long parent_id;
    private String parent_user_name;
    private List<Object> work_label_list;
    private String description;
    private String introduction;
    private String preview;
    private String ide_type;
    private int n_roles;
    private int orientation;
    private String base64Str;
    private String operation;

    public long getId() {
        return id;
    }

    public long getParent_id() {
        return parent_id;
    }

    public AuthorInfo getUser_info() {
        return user_info;
    }

    public int getN_roles() {
        return n_roles;
    }

    public int getN_brick() {
        return n_brick;
    }

    public String getBcm_url() {
        return bcm_url;
    }
}
