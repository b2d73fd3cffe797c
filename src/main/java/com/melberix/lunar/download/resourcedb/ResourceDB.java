/*
 * Room stores each instance as a row of course_resources, and the unique index on path allows at
 * most one row per file path.
 */
package com.melberix.lunar.download.resourcedb;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.melberix.lunar.bean.NoProguard;

/**
 * 课程资源：一个已下载文件（按 md5 和路径查找，路径唯一）。
 */
@Entity(tableName = "course_resources", indices = {@Index({"md5", "path"}), @Index(value = {"path"}, unique = true)})
public class ResourceDB implements NoProguard {
    // If left at 0, Room assigns the id on insert.
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String md5;
    public String path;
    public String url;
    public long size;
    public long courseId;
    public long termId;
}
