/*
 * Adds an int overload of skipPositionWhenPlay that widens the value to long.
 */
package com.melberix.mediaplayer.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放器视图，即 cn.melberix.mediaplayer.core.player.CMVideoView（起播位置以毫秒int给出）
 */
public class CMVideoView extends BaseVideoView {
    public CMVideoView(Context context) {
        super(context);
    }

    public CMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void skipPositionWhenPlay(int position) {
        // The cast selects the inherited long overload instead of calling this method again.
        skipPositionWhenPlay((long) position);
    }
}
