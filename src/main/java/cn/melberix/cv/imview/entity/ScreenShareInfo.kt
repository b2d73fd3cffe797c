package cn.melberix.cv.imview.entity

/**
 * 屏幕共享消息内容，原样透传给宿主
 */
class ScreenShareInfo
