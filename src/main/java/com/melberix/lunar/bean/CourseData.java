/*
 * Public-field record of one course in a listing: id, title, text, play count, type and difficulty
 * labels, timestamps, duration, content url, three preview image sizes, key-frame data and whether
 * it was played.
 */
package com.melberix.lunar.bean;

public class CourseData extends BaseData {
    public String id;
    public String title;
    public String description;
    public long n_plays;// 播放次数
    public String type;//微课 VIDEO,  创作课 PRACTICE
    public String difficulty;//入门, 进阶
    public long created_at;
    public long updated_at;
    public String duration;
    public String content_url;
    public String new_preview_url;
    public String middle_preview_url;
    public String large_preview_url;
    public String key_frame_url;//视频关键帧信息
    public boolean is_played;
}
