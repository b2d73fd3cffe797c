/*
 * Scales a rect in place about the area's center; with width 100 and scale 2, a left edge at 30
 * moves to 50 + (30 − 50) × 2 = 10.
 */
package cn.melberix.android.sketch.utils;

import android.graphics.RectF;

public class RectUtil {
    /**
     * 以 (width/2, height/2) 为中心把 rect 缩放 scale 倍
     */
    public static void scaleRect(RectF rect, float scale, float width, float height) {
        float cx = width / 2f;
        float cy = height / 2f;
        rect.set(cx + (rect.left - cx) * scale, cy + (rect.top - cy) * scale,
                cx + (rect.right - cx) * scale, cy + (rect.bottom - cy) * scale);
    }
}
