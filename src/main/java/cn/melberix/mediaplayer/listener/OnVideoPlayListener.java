/*
 * Host-side callbacks for player info, completion and error events.
 */
package cn.melberix.mediaplayer.listener;

/**
 * 播放器事件：信息（what 同 MediaPlayer.INFO_*），播放完成，播放出错
 */
public interface OnVideoPlayListener {
    void onInfo(int what, int extra);

    void onComplete();

    void onPlayError(String message, int code);
}
