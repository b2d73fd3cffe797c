/*
 * One page of published-work search results: total, offset, limit and counted describe the page,
 * and items holds one PublishData per work with author, counters, preview images and publish time.
 * All fields are public and filled directly.
 */
package com.melberix.lunar.bean;

import java.util.List;

public class PublishSearchData extends BaseData {
    public int total;
    public int offset;
    public boolean counted;
    public int limit;
    public List<PublishData> items;

    public static class PublishData {
        public String avatar_url;
        public long comment_times;
        public long id;
        public String nickname;
        public long praise_times;
        public String preview;
        public String screen_shot_preview;
        public long view_times;
        public String work_name;
        public long publish_time;
        public long user_id;
    }
}
