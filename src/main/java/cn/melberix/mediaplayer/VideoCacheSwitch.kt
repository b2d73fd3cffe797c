package cn.melberix.mediaplayer

/**
 * 交互视频是否走预加载缓存播放
 */
object VideoCacheSwitch {
    @Volatile
    internal var enable = true

    @JvmStatic
    fun enableVideoCache(): Boolean = enable
}
