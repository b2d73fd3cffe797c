/*
 * Carries a Rect together with its work's uid; the Rect is stored by reference.
 */
package com.dranorel.creativecenter.event;

import android.graphics.Rect;

/**
 * 作品 workUid 的页面可见区域变化（软键盘弹出时）
 */
public class RectEvent {
    public String workUid;
    public Rect rect;

    public RectEvent(String workUid, Rect rect) {
        this.workUid = workUid;
        this.rect = rect;
    }
}
