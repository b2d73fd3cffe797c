/*
 * Plain holder pairing an image's path with its name, both public and mutable.
 */
package com.dranorel.creativestore.bean;

/**
 * 相册中的一张图片
 */
public class Image {
    public String path;
    public String name;

    public Image(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
