/*
 * Serializable pair of strings, an id and a path, each with a getter and setter and null until
 * set.
 */
package com.melberix.creativestore.bean;

import java.io.Serializable;

/**
 * 用户图片：造型 id 与它在 nemo_users_db 下的相对路径
 */
public class ImgDictVO implements Serializable {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
