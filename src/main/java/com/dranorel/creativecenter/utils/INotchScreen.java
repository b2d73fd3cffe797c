/*
 * Contract for notch-screen helpers: hasNotch reports whether the activity's display has a notch,
 * and getNotchRect delivers its rectangles through NotchSizeCallback; NotchScreenInfo pairs the
 * flag with the rectangles for NotchScreenCallback.
 */
package com.dranorel.creativecenter.utils;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    void getNotchRect(Activity activity, NotchSizeCallback callback);

    boolean hasNotch(Activity activity);

    /**
     * 刘海屏检测结果
     */
    class NotchScreenInfo {
        //是否存在刘海
        public boolean hasNotch;
        //刘海区域的大小，{@link Rect}
        public List<Rect> notchRects;
    }

    /**
     * 刘海屏检测结果回调
     */
    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    /**
     * 刘海大小回调，以{@link Rect}对象返回
     */
    interface NotchSizeCallback {
        void onResult(List<Rect> sizeResult);
    }
}
