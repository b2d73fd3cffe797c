/*
 * One collected material from the list endpoint. It has only getters, so fields keep whatever
 * values were set when the object was built.
 */
package com.melberix.creativecenter.utils.bcm.bean;

import java.util.List;

/**
 * 用户收藏的素材：type 1 为角色，2 为背景
 */
public class CollectionMaterialItem {
    private int id;
    private int type;
    private String resource_name;
    private List<String> resource_url;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getResource_name() {
        return resource_name;
    }

    /**
     * Returns the held list itself, not a copy, and null if it was never set.
     */
    public List<String> getResource_url() {
        return resource_url;
    }
}
