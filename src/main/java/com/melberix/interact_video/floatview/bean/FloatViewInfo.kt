package com.melberix.interact_video.floatview.bean

import android.graphics.RectF

/** 悬浮按钮的类型（1 单击，2 拖动，3 播放控制）和它在承载布局中的位置 */
data class FloatViewInfo(val type: Long, val rectF: RectF)
