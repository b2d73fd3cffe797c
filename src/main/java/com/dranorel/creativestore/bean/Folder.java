/*
 * Plain holder of a folder's name and path, plus an image list that starts empty and is filled by
 * callers.
 */
package com.dranorel.creativestore.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个文件夹与其中的图片
 */
public class Folder {
    public String name;
    public String path;
    public List<Image> images = new ArrayList<>();

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
