/*
 * Implements every InteractViewCallback method, with empty bodies for all the notifications. A
 * host can subclass it and override only the events it cares about.
 */
package com.melberix.interact_video.interact.callback;

import com.melberix.interact_video.interact.bean.CacheData;

public class SimpleInteractViewCallback extends InteractViewCallback {
    @Override
    public boolean needHandleNotch() {
        // needHandleNotch is the one method with a result, and it answers true unless a subclass
        // returns false.
        return true;
    }

    @Override
    public void onMainProgressStateChange(boolean isShowing) {

    }

    @Override
    public void jump2Kit(boolean isWork) {

    }

    @Override
    public void onErrBtnClick() {

    }

    @Override
    public void onPlayStateChange(int playState, boolean playWhenReady) {

    }

    @Override
    public void onVideoPlayerRenderingStart(int videoWidth, int videoHeight) {

    }

    @Override
    public void onChangeSegment(boolean isChangeSuccess) {

    }

    @Override
    public void onLastVideoSegmentPlay75Percent() {

    }

    @Override
    public void onVideoPlayAllEnd() {

    }

    @Override
    public void onPlayLastVideo() {

    }

    @Override
    public void onInteractStateChange(boolean show) {

    }

    @Override
    public void onSdkVersionCheck(boolean latest, String versionNew) {

    }

    @Override
    public void onPlayErr() {

    }

    @Override
    public void onSetPlaySpeed(float speed) {

    }

    @Override
    public void onUserPause() {

    }

    @Override
    public void onUserResume() {

    }

    @Override
    public void onVideoProgressCacheChanged(CacheData cacheData) {

    }

}
