/*
 * Subclasses the core CMVideoView and only forwards its two constructors; it also adds a listener
 * subclass with no members of its own.
 */
package com.melberix.mediaplayer.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 播放器视图，即 cn.melberix.mediaplayer.core.player.CMVideoView
 */
public class BaseVideoView extends cn.melberix.mediaplayer.core.player.CMVideoView {
    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class SimpleOnStateChangeListener extends cn.melberix.mediaplayer.core.player.CMVideoView.SimpleOnStateChangeListener {
    }
}
