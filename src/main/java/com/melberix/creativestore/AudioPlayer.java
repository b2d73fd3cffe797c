/*
 * Plays audio by URL through one shared registry, so callers can query or stop tracks by that URL.
 * Each play creates a MediaPlayer, records it with its URL in allPlaysound, prepares it
 * synchronously and starts it. On completion it notifies the one-shot completion listener and the
 * caller's CompletionHandler, then drops and releases the player. The stop methods release players
 * and remove them from the list, and init clears whatever is left. Asset sounds are played outside
 * the list and release themselves.
 */
package com.melberix.creativestore;

import com.dranorel.creativestore.CreativeStoreUtils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativestore.dsbridge.CompletionHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 音频播放器
 */

public class AudioPlayer {
    /**
     * A tracked player is released as it leaves this list, whether through completion, a stop call
     * or a failed start. The same URL may appear more than once.
     */
    private ArrayList<AudioBean> allPlaysound = new ArrayList<>();
    /**
     * One-shot listener: the first completion of any tracked player forwards to it and then clears
     * it, and playMostMusic clears it before starting.
     */
    private MediaPlayer.OnCompletionListener OnCompletionListener;
    /**
     * Told when a track has been prepared and started.
     */
    private OnAudioPlayerListener onAudioPlayerListener;

    public interface OnAudioPlayerListener {
        void onAudioPlayStart();
    }

    public static class AudioBean {
        public String url;
        public MediaPlayer player;

        public AudioBean(String url, MediaPlayer player) {
            this.url = url;
            this.player = player;
        }
    }

    /**
     * Holder idiom: the instance is created when getPlayer() is first called, under the JVM's
     * class-initialisation locking.
     */
    private static class Holder {
        private static AudioPlayer player = new AudioPlayer();
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getPlayer() {
        return Holder.player;
    }

    /**
     * Called once by CreativeCenterUtils.init: nothing from an earlier session keeps playing.
     */
    public void init() {
        stopAllMusic();
    }

    public void setOnAudioPlayerListener(OnAudioPlayerListener listener) {
        onAudioPlayerListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        OnCompletionListener = onCompletionListener;
    }

    public boolean isPlaying(String audioUrl) {
        boolean isPlaying = false;
        MediaPlayer player = getPlayer(audioUrl);
        if (player != null && player.isPlaying()) {
            isPlaying = true;
        }
        return isPlaying;
    }

    /**
     * Returns the first player recorded for the URL, or null; the query methods turn null into
     * false or 0.
     */
    private MediaPlayer getPlayer(String audioUrl) {
        MediaPlayer mediaPlayer = null;
        for (AudioBean bean : allPlaysound) {
            if (TextUtils.equals(audioUrl, bean.url)) {
                mediaPlayer = bean.player;
                break;
            }
        }
        return mediaPlayer;
    }

    /**
     * Both time queries return 0 for an unknown URL; otherwise they return the player's position
     * or duration in milliseconds.
     */
    public int getCurrentTime(String audioUrl) {
        MediaPlayer player = getPlayer(audioUrl);
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getTotleTime(String audioUrl) {
        MediaPlayer player = getPlayer(audioUrl);
        return player == null ? 0 : player.getDuration();
    }

    /**
     * Other tracks keep playing, so several can overlap. Because the completion listener is
     * cleared here, a listener set earlier hears no later completion unless it is set again.
     */
    public synchronized void playMostMusic(String audioUrl, final CompletionHandler mHandler) {
        OnCompletionListener = null;
        playAudio(audioUrl, mHandler);
    }

    private synchronized void playAudio(final String url, final CompletionHandler handler) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        final AudioBean audioBean = new AudioBean(url, mediaPlayer);
        // Recorded before setup so that the catch path can find and release it through
        // stopMusic(url). That call also stops any other entries with the same URL.
        allPlaysound.add(audioBean);
        try {
            // Paths starting with res/raw/ are prefixed with basePath; anything else goes to
            // setDataSource as given.
            if (url.startsWith("res/raw/")) {
                mediaPlayer.setDataSource(CreativeCenterUtils.getInstance().basePath + url);
            } else {
                mediaPlayer.setDataSource(url);
            }
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (OnCompletionListener != null) {
                        OnCompletionListener.onCompletion(mp);
                    }
                    // Cleared after each completion, so a listener set once hears of only one
                    // completion.
                    OnCompletionListener = null;
                    if (null != handler) handler.complete();
                    afterPlay(audioBean);
                }
            });
            mediaPlayer.start();
            if (onAudioPlayerListener != null) {
                onAudioPlayerListener.onAudioPlayStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopMusic(url);
        }
    }

    /**
     * Not added to allPlaysound, so the stop and query calls never see this player. It releases
     * itself when playback completes, or when opening or preparing throws an IOException.
     */
    public synchronized void playAssetMusic(String fileName) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor assetFileDescriptor = CreativeStoreUtils.getInstance().getApplication().getAssets().openFd(fileName);
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
            } finally {
                // Closed as soon as the data source is set, even if setDataSource throws.
                assetFileDescriptor.close();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    private synchronized void afterPlay(AudioBean audioBean) {
        allPlaysound.remove(audioBean);
        audioBean.player.release();
    }

    /**
     * Releases every tracked player, whether or not it was playing, and then empties the list.
     */
    public synchronized void stopAllMusic() {
        for (AudioBean audioBean : allPlaysound) {
            if (audioBean.player.isPlaying()) {
                audioBean.player.stop();
            }
            audioBean.player.release();
        }
        allPlaysound.clear();
    }

    /**
     * An empty URL is ignored without stopping anything; otherwise all tracked audio stops before
     * the new track starts.
     */
    public synchronized void playSingleMusic(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) return;
        stopAllMusic();
        playAudio(audioUrl, null);
    }

    /**
     * Removes every entry for the URL, not just the first, and tolerates a null player.
     */
    public synchronized void stopSingleMusic(String audioUrl) {
        Iterator<AudioBean> iterator = allPlaysound.iterator();
        while (iterator.hasNext()) {
            AudioBean audioBean = iterator.next();
            if (TextUtils.equals(audioUrl, audioBean.url)) {
                if (null != audioBean.player && audioBean.player.isPlaying()) {
                    audioBean.player.stop();
                }
                if (null != audioBean.player) {
                    audioBean.player.release();
                }
                iterator.remove();
            }
        }
    }

    /**
     * An empty URL or the literal string all stops everything.
     */
    public synchronized void stopMusic(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl) || TextUtils.equals(audioUrl, "all")) {
            stopAllMusic();
        } else {
            stopSingleMusic(audioUrl);
        }
    }

}
