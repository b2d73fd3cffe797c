/*
 * Plays one material's sound at a time through the shared AudioPlayer, with subclasses supplying
 * each material's url through getUrl. playBean records the current material, and stop and the
 * status getters look it up by that url. play reports success or failure through the onPlay and
 * onError hooks, which do nothing by default.
 */
package com.dranorel.creativecenter.utils;

import android.media.MediaPlayer;

import com.dranorel.creativestore.AudioPlayer;

/**
 * 素材列表中一首声音的试听：同一时刻只播一首，playBean 为正在播放的素材
 */
public abstract class Mp3PlayController<T> {
    public T playBean;

    /**
     * 素材的播放地址
     */
    public abstract String getUrl(T material);

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        AudioPlayer.getPlayer().setOnCompletionListener(listener);
    }

    /**
     * 停掉正在播放的，再播 material；播放失败时 onError
     */
    public void play(T material) {
        playBean = material;
        String url = getUrl(material);
        AudioPlayer.getPlayer().playSingleMusic(url);
        // Success is judged by isPlaying right after playSingleMusic returns. playBean is already
        // set even when onError is chosen.
        if (AudioPlayer.getPlayer().isPlaying(url)) {
            onPlay(material);
        } else {
            onError(material);
        }
    }

    public void onPlay(T material) {
    }

    public void onError(T material) {
    }

    /**
     * Stops whatever playBean holds, regardless of the material passed in.
     */
    public void stop(T material) {
        if (playBean != null) {
            AudioPlayer.getPlayer().stopMusic(getUrl(playBean));
        }
        playBean = null;
    }

    /**
     * 页面销毁时：停止播放并断开回调
     */
    public void destroy() {
        stop(playBean);
        AudioPlayer.getPlayer().setOnCompletionListener(null);
    }

    public boolean isPlaying() {
        return playBean != null && AudioPlayer.getPlayer().isPlaying(getUrl(playBean));
    }

    public int getCurrentPosition() {
        return playBean == null ? 0 : AudioPlayer.getPlayer().getCurrentTime(getUrl(playBean));
    }

    public int getDuration() {
        return playBean == null ? 0 : AudioPlayer.getPlayer().getTotleTime(getUrl(playBean));
    }
}
