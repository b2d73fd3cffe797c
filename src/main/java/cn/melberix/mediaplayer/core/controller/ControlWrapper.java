/*
 * Gives control components one object for driving both the player and the controller overlay.
 * Playback calls (start, pause, seek, mute, replay, fullscreen) go straight to CMVideoView, and
 * visibility, fade-out, progress, lock and cutout calls go to BaseVideoController. The wrapper
 * holds no playback state of its own, so every answer reflects the wrapped objects at the moment
 * of the call.
 */
package cn.melberix.mediaplayer.core.controller;

import android.app.Activity;

import cn.melberix.mediaplayer.core.player.CMVideoView;
import cn.melberix.mediaplayer.listener.OnVideoPlayControlListener;

/**
 * 交给组件使用的播放器+控制器操作
 */
public class ControlWrapper {
    private final CMVideoView mPlayer;
    private final BaseVideoController mController;
    public OnVideoPlayControlListener mOnVideoPlayControlListener;

    /**
     * Both references are fixed for the wrapper's lifetime and are not checked for null here.
     */
    public ControlWrapper(CMVideoView player, BaseVideoController controller) {
        mPlayer = player;
        mController = controller;
    }

    public void start() { mPlayer.start(); }

    public void pause() { mPlayer.pause(); }

    public long getDuration() { return mPlayer.getDuration(); }

    public long getCurrentPosition() { return mPlayer.getCurrentPosition(); }

    public void seekTo(long pos) { mPlayer.seekTo(pos); }

    public boolean isPlaying() { return mPlayer.isPlaying(); }

    public int getBufferedPercentage() { return mPlayer.getBufferedPercentage(); }

    public boolean isFullScreen() { return mPlayer.isFullScreen(); }

    public void setMute(boolean isMute) { mPlayer.setMute(isMute); }

    public boolean isMute() { return mPlayer.isMute(); }

    public void replay(boolean resetPosition) { mPlayer.replay(resetPosition); }

    public Throwable getRenderErrorThrowable() { return mPlayer.getRenderErrorThrowable(); }

    /**
     * 播放中则暂停，否则播放；返回切换后是否在播放
     */
    public boolean togglePlay() {
        // The returned value is the state the toggle asked for, not one read back from the player
        // afterwards.
        if (isPlaying()) {
            pause();
            return false;
        }
        start();
        return true;
    }

    /**
     * 横屏全屏/竖屏退出全屏
     */
    public void toggleFullScreen(Activity activity) {
        // A null or finishing activity leaves both the orientation and the fullscreen state
        // untouched, so they always change as a pair: portrait with stopFullScreen and landscape
        // with startFullScreen.
        if (activity == null || activity.isFinishing()) return;
        if (isFullScreen()) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayer.stopFullScreen();
        } else {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayer.startFullScreen();
        }
    }

    public boolean isShowing() { return mController.isShowing(); }

    public void show() { mController.show(); }

    public void hide() { mController.hide(); }

    public void toggleShowState() {
        // Visibility is read from the controller on each call, so repeated toggles alternate
        // between hide and show.
        if (isShowing()) hide();
        else show();
    }

    public void startFadeOut() { mController.startFadeOut(); }

    public void stopFadeOut() { mController.stopFadeOut(); }

    public void startProgress() { mController.startProgress(); }

    public void stopProgress() { mController.stopProgress(); }

    public boolean isLocked() { return mController.isLocked(); }

    public boolean hasCutout() { return mController.hasCutout(); }

    public int getCutoutHeight() { return mController.getCutoutHeight(); }
}
