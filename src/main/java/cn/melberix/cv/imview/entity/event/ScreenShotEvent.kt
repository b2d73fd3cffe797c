package cn.melberix.cv.imview.entity.event

/**
 * 请求宿主截屏并作为图片发送
 */
class ScreenShotEvent
