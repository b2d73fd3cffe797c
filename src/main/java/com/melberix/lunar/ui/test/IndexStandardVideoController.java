/*
 * A video controller that adds nothing to StandardVideoController; the one-argument constructor
 * passes null attributes so both ways of creating it share the parent's setup.
 */
package com.melberix.lunar.ui.test;

import android.content.Context;
import android.util.AttributeSet;

import cn.melberix.mediaplayer.ui.StandardVideoController;

/**
 * 首页列表播放用的控制器：标准控制器（准备/缓冲时显示加载圈），各行的准备视图、状态视图作为控制组件挂上来
 */
public class IndexStandardVideoController extends StandardVideoController {

    public IndexStandardVideoController(Context context) {
        this(context, null);
    }

    public IndexStandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
