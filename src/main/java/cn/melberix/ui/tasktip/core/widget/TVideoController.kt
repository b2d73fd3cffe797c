package cn.melberix.ui.tasktip.core.widget

import android.content.Context

import cn.melberix.mediaplayer.core.controller.BaseVideoController

/**
 * 小提示视频的控制器：没有自己的布局，错误、加载、完成和控制栏等组件由使用方加入；
 * 单击显示/隐藏控制栏、双击暂停/播放沿用基类手势
 */
abstract class TVideoController(context: Context) : BaseVideoController(context)
