/*
 * Plain data; IVPlayer sets act_type to ACT_SEEK and both points to millisecond positions as
 * strings.
 */
package com.renvatro.comment.model;

/**
 * 用户对播放控制栏的操作（拖动进度等），起止点为播放时间。
 */
public class PlayerCtrlAction {
    public int act_type;
    public String start_point;
    public String end_point;
}
