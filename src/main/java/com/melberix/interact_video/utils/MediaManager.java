/*
 * Plays short sound effects through one reusable MediaPlayer held by a lazily created singleton.
 * playSound replaces the current listener and creates or resets the player. It then installs fresh
 * completion and info listeners, sets the source and prepares it. Remote sources are prepared
 * asynchronously and started from the prepared listener. Completion and errors go to whichever
 * listener was passed last. release frees the player, so the next playSound builds a new one.
 */
package com.melberix.interact_video.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * 音效播放工具类
 */

public class MediaManager {

    public static MediaManager get() {
        return Holder.instance;
    }

    /**
     * The nested holder class is initialized on the first get(), and the JVM runs that
     * initialization once.
     */
    private static class Holder {
        private static MediaManager instance = new MediaManager();
    }

    private MediaManager() {

    }

    private MediaPlayer mMediaPlayer;
    private boolean isComplete;
    private OnSoundListener mSoundListener;


    public interface OnSoundListener {
        void onFinish();

        void onError(String msg);
    }


    /**
     * 播放音效
     */
    public void playSound(final Context context, String url, OnSoundListener listener) {
        // Only one listener is kept, so a new call silences the previous caller's pending finish
        // or error.
        mSoundListener = listener;
        isComplete = false;
        if (mMediaPlayer == null) {
            // The error and prepared listeners are installed only at creation. They read fields
            // rather than parameters, so they keep serving later calls.
            mMediaPlayer = new MediaPlayer();
            // 设置发生错误监听
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mSoundListener != null) {
                        mSoundListener.onError("mediaPlayer 内部错误 what: " + what + "| extra " + extra);
                    }
                    // 重置mediaPlayer
                    mMediaPlayer.reset();
                    // 返回false时OnCompletionListener会回调
                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } else {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mMediaPlayer.reset();
        }
        // 复用mediaPlayer前先清除之前设置的OnCompletionListener
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isComplete = true;
                if (mSoundListener != null) {
                    mSoundListener.onFinish();
                }
                // Cleared so that events after completion do not reach a caller that has already
                // finished.
                mSoundListener = null;
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });


        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setDataSource(url);
            if (!TextUtils.isEmpty(url)) {
                // A URL starting with http is prepared asynchronously; any other source is
                // prepared synchronously on the calling thread.
                if (url.startsWith("http")) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        mMediaPlayer.prepareAsync();
                    } else {
                        // When offline, it reports "network error" directly and leaves the player
                        // unprepared.
                        if (listener != null) {
                            listener.onError("network error");
                        }
                    }

                } else {
                    mMediaPlayer.prepare();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from setDataSource or preparation are reported with their message to the
            // listener passed to this call.
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public void release() {
        // Releasing and nulling the player makes the next playSound create and configure a new
        // one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mSoundListener = null;
    }
}
