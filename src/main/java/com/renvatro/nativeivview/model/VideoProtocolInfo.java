package com.renvatro.nativeivview.model;

import java.util.List;

/**
 * 互动视频协议：视频地址、全局数值变量和各事件组件（字段名即协议里的 json 字段名）。
 * 组件和选项的位置、大小以视频像素为单位，{@link EventOption#scale} 由显示它的 View 按视频到 View 的缩放设置。
 */
public class VideoProtocolInfo {
    public String video_url;
    public EventGlobalVal global_val;
    public List<EventComponent> events;

    /** 全局数值变量 */
    public static class EventGlobalVal {
        public List<EventNumval> numval_list;
    }

    public static class EventNumval {
        public String numval_id;
        public double value;
    }

    public static class EventComponent {
        public String event_id;
        /** 组件类型：passive 被动触发，numval 数值触发 */
        public String type;
        /** 事件的起止播放时间（秒），end_time 不大于 0 表示到视频结束 */
        public double start_time, end_time;
        /** 长按组件需要按住的秒数 */
        public long longpress_time;
        /** 数值条件的判断方式：one 任一满足，all 全部满足 */
        public String judge_condition;
        public List<EventNumvalTriggers> numval_triggers;
        public List<EventOption> options;
        public EventFeature feature;
        /** 跳转到的播放时间（秒） */
        public double active_skip_time;
    }

    /** 数值条件：numval_id 对应变量的值与 value 按 operator（eq/neq/gt/gte/lt/lte）比较 */
    public static class EventNumvalTriggers {
        public String numval_id;
        public String operator;
        public double value;
    }

    public static class EventOption {
        public String option_id;
        public String type;
        public boolean hide_option;
        public String text;
        public float left, top, width, height;
        public EventOptionCustom custom;
        public transient float scale = 1f;

        public float getLeft() { return left * scale; }
        public float getTop() { return top * scale; }
        public float getWidth() { return width * scale; }
        public float getHeight() { return height * scale; }
    }

    public static class EventOptionCustom {
        public EventOptionStatus click_ended;
        public EventOptionStatus click_failed;
    }

    public static class EventOptionStatus {
        public String text;
        /** 结果显示的秒数 */
        public long display_time;
    }

    /** 组件触发后的功能：choice 为 none/play/pause/href_url/call_phone/open_app/miniprogram */
    public static class EventFeature {
        public String choice;
        public String href_url;
        public String call_phone;
        public String app_url;
        public String web_url;
        public String miniprogram;
        public String miniprogram_path;
    }
}
