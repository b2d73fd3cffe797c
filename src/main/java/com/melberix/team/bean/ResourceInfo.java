package com.melberix.team.bean;

/**
 * <p>
 * 协同资源：造型或声音的 id 与下载地址，resourceType 1 为图片，2 为 aac 声音，3 为其他声音
 * </p>
 */
public class ResourceInfo {
    public String id;
    public String url;
    public int resourceType;

    public ResourceInfo(String id, String url) {
        this(id, url, 1);
    }

    public ResourceInfo(String id, String url, int resourceType) {
        this.id = id;
        this.url = url;
        this.resourceType = resourceType;
    }
}
