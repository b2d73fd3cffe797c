/*
 * Serializable record with getters only for a numeric id, a name and a url; nothing in the class
 * assigns the fields.
 */
package com.melberix.creativestore.bean;

import java.io.Serializable;

/**
 * 素材库中的一个声音
 */
public class MaterialSoundBean implements Serializable {
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
