/*
 * Serializable bean holding a banner image url and a router string.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * 轮播图中的一张：图片与跳转。
 */
public class BannerData implements Serializable {
    private String imgUrl;
    private String router;
}
