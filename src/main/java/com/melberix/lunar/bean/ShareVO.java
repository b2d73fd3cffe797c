/*
 * Read-only share payload: each field has a getter and none has a setter, so the class offers no
 * way to change a value. Serializable lets it travel in Intent extras.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * 第三方分享页收到的分享内容：标题、描述、链接、图片与分享类型。
 */
public class ShareVO implements Serializable {
    private String title;
    private String description;
    private String urlString;
    private String imageUrl;
    private int shareType;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlString() {
        return urlString;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShareType() {
        return shareType;
    }
}
