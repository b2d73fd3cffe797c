/*
 * Static forwarder with no state; each call returns the library's own instance().
 */
package cn.melberix.mediaplayer.core.player;

/**
 * 全局播放配置的入口，与 com.melberix.mediaplayer.player.VideoViewManager 是同一个实例
 */
public class VideoViewManager {
    public static com.melberix.mediaplayer.player.VideoViewManager instance() {
        return com.melberix.mediaplayer.player.VideoViewManager.instance();
    }
}
