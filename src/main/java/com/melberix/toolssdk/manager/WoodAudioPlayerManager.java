/*
 * Keeps a process-wide list of audio clips that play at the same time and runs their players on
 * one background looper thread. Play, stop and query requests from any thread are posted to that
 * thread's handler. Playback start is reported back on the main looper, while completion and
 * failure come straight from the player's state listener. Each clip is an AudioBean that ties
 * together an id, a URL, a player and a listener, and the bean stays in the shared list from start
 * until it completes, fails or is stopped. Query methods block their caller on a latch until the
 * audio thread answers.
 */
package com.melberix.toolssdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melberix.toolssdk.func.IMediaPlayer;
import com.melberix.toolssdk.func.ToolsMediaPlayer;
import com.melberix.toolssdk.utils.ExtLog;
import com.melberix.toolssdk.utils.HttpProxyCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * 单例模式,在子线程中访问播放队列
 */
public class WoodAudioPlayerManager {
    /**
     * Lazy holder: the instance, and with it the audio thread, is created the first time
     * getPlayer() is called, and class initialisation guarantees it is built only once.
     */
    private static class Holder {
        private static final WoodAudioPlayerManager player = new WoodAudioPlayerManager();
    }

    public static WoodAudioPlayerManager getPlayer() {
        return Holder.player;
    }

    /**
     * Delivers onPlayStart on the main thread; onDestroy drops any of these callbacks still
     * queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Beans that have started and not yet completed, failed or been stopped; several beans may
     * share one id.
     */
    private final CopyOnWriteArrayList<AudioBean> allPlaySound = new CopyOnWriteArrayList<>();
    /**
     * Its handler field stays null until run() has prepared the looper; addStopAction and
     * addPlayAction drop requests while it is null.
     */
    private AudioThread audioThread;

    private WoodAudioPlayerManager() {
        initThread();
    }

    /**
     * 初始化子线程操作链表
     */
    private void initThread() {
        audioThread = new AudioThread();
        audioThread.start();
    }

    /**
     * Stops and releases every listed player, deletes cached audio files and clears pending
     * main-thread callbacks; the audio thread itself keeps running.
     */
    public void onDestroy(Context context) {
        stopAllMusic(true);
        removeAllFileCache(context);
        allPlaySound.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 推送需要停止掉的音频的id到音频子线程，让子线程执行停止播放逻辑
     */
    public void addStopAction(String audioID) {
        Handler subHandler = audioThread.handler;
        if (subHandler != null) {
            ExtLog.INSTANCE.dJSAudio("推到主线程停止音频播放：" + audioID);
            // stopMusic runs on the audio thread; an empty id stops every clip instead of one.
            subHandler.post(() -> stopMusic(audioID));
        }
    }

    /**
     * 在音频子线程创建mediaPlayer并播放，同一id最多同时存在20个
     */
    public void addPlayAction(Context context, String audioId, String audioUrl, AudioPlayCompleteListener listener) {
        // Blocks the calling thread for 100 ms before queuing; an interruption only cuts the wait
        // short.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            //ignore
        }
        // An absent handler, empty id or null context is logged and the request dropped without
        // calling the listener.
        if (audioHandler() == null || TextUtils.isEmpty(audioId) || context == null) {
            ExtLog.INSTANCE.dJSAudio("不能播handler:" + audioHandler() + ",id:" + audioId + "," + context);
            return;
        }
        audioHandler().post(() -> {
            // Counted on the audio thread, where earlier play tasks added their beans, so a 21st
            // concurrent play of one id is ignored without a callback.
            if (existCount(audioId) < 20) {
                ExtLog.INSTANCE.dJSAudio("创建mediaPlayer");
                // The second argument gives each concurrent player of an id a distinct name; see
                // audioIdSuffix.
                IMediaPlayer player = new ToolsMediaPlayer(context, audioIdSuffix(audioId));
                AudioBean audioBean = new AudioBean(audioId, audioUrl, player, listener);
                playAudioV2(audioBean);
            }
        });
    }

    /**
     * 停止多音频播放里，的单个音频播放
     */
    private synchronized void stopSingleMusic(String audioId) {
        ExtLog.INSTANCE.dJSAudio("加锁停止音频播放：" + audioId);
        int size = allPlaySound.size();
        List<AudioBean> stopNeedRemove = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AudioBean bean = allPlaySound.get(i);
            if (TextUtils.equals(audioId, bean.id)) {
                bean.listener = null;
                ExtLog.INSTANCE.dJSAudio("音频id匹配到了1：" + audioId + "," + bean.player);
                audioHandler().post(() -> {
                    // Any exception from stop, reset or release is caught here so it does not
                    // escape into the audio thread's looper.
                    try {
                        if (bean.player != null && bean.player.isPlaying()) {
                            ExtLog.INSTANCE.dJSAudio("音频id匹配到了2：" + audioId + "," + bean.player);
                            bean.player.stop();
                        }
                        if (bean.player != null) {
                            bean.player.reset();
                            bean.player.release();
                        }
                    } catch (Exception e) {
                        //crash need try catch
                    }
                });
                stopNeedRemove.add(bean);
            }
        }
        // Removed in one batch after the loop so that the indexed scan over the cached size is not
        // shifted by removals.
        if (stopNeedRemove.size() > 0) {
            allPlaySound.removeAll(stopNeedRemove);
        }
    }

    /**
     * 停止所有音频播放
     */
    private void stopAllMusic() {
        stopAllMusic(false);
    }

    /**
     * 停止所有的音频播放列表
     */
    private void stopAllMusic(boolean removeThread) {
        stopAllMusicInCurrentThread();
    }

    /**
     * Snapshots and clears the list first, so the per-bean work runs on the snapshot and beans
     * added after this point are not touched.
     */
    private void stopAllMusicInCurrentThread() {
        try {
            ArrayList<AudioBean> copyList = new ArrayList<>(allPlaySound);
            allPlaySound.clear();
            stopAudioListPlay(copyList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopAudioListPlay(List<AudioBean> audioList) {
        int size = audioList.size();
        for (int i = 0; i < size; i++) {
            AudioBean bean = audioList.get(i);
            if (bean.player != null) {
                try {
                    // Two posts per player: stop/reset and then destroy/release run in that order
                    // on the audio thread, and the finally block still queues the release if the
                    // first post throws.
                    audioHandler().post(() -> {
                        if (bean.player.isPlaying()) {
                            bean.player.stop();
                        }
                        bean.player.reset();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    audioHandler().post(() -> {
                        bean.player.destroy();
                        bean.player.release();
                        bean.player = null;
                    });
                }
            }
        }
    }

    /**
     * id为空时停止所有音频，否则停止单音频的播放
     */
    private synchronized void stopMusic(String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            stopAllMusic();
        } else {
            stopSingleMusic(audioId);
        }
    }

    /**
     * Runs on the audio thread: sets the source, prepares, attaches the state listener, adds the
     * bean to the list and starts; an exception before the add leaves the bean out of the list.
     */
    private void playAudioV2(AudioBean audioBean) {
        // Captured once: the state callbacks use this copy, so clearing audioBean.listener later
        // does not stop them from calling it.
        final AudioPlayCompleteListener listener = audioBean.listener;
        // The cast holds because addPlayAction, the only caller, always builds a ToolsMediaPlayer.
        ToolsMediaPlayer toolsMediaPlayer = (ToolsMediaPlayer) audioBean.player;
        try {
            String uri = audioBean.url;
            toolsMediaPlayer.resetMediaItem(uri);
            toolsMediaPlayer.prepare();
            ExtLog.INSTANCE.dJSAudio("prepare");
            toolsMediaPlayer.addListener((playbackState, detail) -> {
                // Codes 4 and 7 end the clip: the listener is notified, the state listener
                // detached, the player released and the bean dropped from the list; 7 and 9 also
                // delete the cached file.
                switch (playbackState) {
                    case 4://handlePlayStateCompleteCallback:
                        ExtLog.INSTANCE.dJSAudio("播放完成:" + listener);
                        if (listener != null) {
                            listener.onPlayComplete();
                        }
                        audioBean.listener = null;
                        toolsMediaPlayer.addListener(null);
                        toolsMediaPlayer.release();
                        allPlaySound.remove(audioBean);
                        ReportManager.INSTANCE.sendCollectionReport("播放完成:" + uri);
                        break;
                    case 7://handlePlayFailCallback:
                        if (listener != null) {
                            listener.onPlayFail();
                        }
                        audioBean.listener = null;
                        toolsMediaPlayer.addListener(null);
                        toolsMediaPlayer.release();
                        toolsMediaPlayer.deleteCacheFile();
                        allPlaySound.remove(audioBean);
                        ReportManager.INSTANCE.sendCollectionReport("播放异常:" + detail);
                        break;
                    case 8://handlePlayingCallback:
                        // Only the start callback is moved to the main thread; completion and
                        // failure run on whatever thread the player reports from.
                        onStart(listener);
                        break;
                    case 9:
                        toolsMediaPlayer.deleteCacheFile();
                        break;
                }
            });
            allPlaySound.add(audioBean);
            toolsMediaPlayer.start();
            ReportManager.INSTANCE.sendCollectionReport("开始播放音频:" + uri);
        } catch (Exception e) {
            ExtLog.INSTANCE.dJSAudio("播放异常:" + e);
            e.printStackTrace();
            if (listener != null) {
                listener.onPlayFail();
            }
            // If the bean already reached the list, the release is left to stopMusic below, which
            // also stops every other bean with the same id; otherwise the player is released here.
            if (!allPlaySound.contains(audioBean)) {
                try {
                    toolsMediaPlayer.release();
                } catch (Exception releaseError) {
                    releaseError.printStackTrace();
                }
            }
            stopMusic(audioBean.id);
            ReportManager.INSTANCE.sendCollectionReport("播放音频逻辑异常:" + e);
        }
    }

    /**
     * Posts the lookup to the audio thread and waits for it, so players are read only on that
     * thread; any exception, such as an interrupted wait or a null handler, gives false.
     */
    public boolean isPlaying(String id) {
        final boolean[] result = {false};
        CountDownLatch latch = new CountDownLatch(1);
        try {
            audioHandler().post(() -> {
                IMediaPlayer player = getPlayer(id);
                result[0] = player != null && player.isPlaying();
                latch.countDown();
            });
            latch.await();
            return result[0];
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the player of the first listed bean with this id, so with several concurrent plays
     * of one id the queries report on the earliest one still listed.
     */
    private synchronized IMediaPlayer getPlayer(String id) {
        for (int i = 0; i < allPlaySound.size(); i++) {
            AudioBean bean = allPlaySound.get(i);
            if (TextUtils.equals(id, bean.noNullId())) {
                return bean.player;
            }
        }
        return null;
    }

    /**
     * 返回当前播放音频的进度
     */
    public long getCurrentProgress(String id) {
        // Returns 0 when no player has this id, and also when the wait or the post throws.
        final long[] progress = {0};
        CountDownLatch latch = new CountDownLatch(1);
        try {
            audioHandler().post(() -> {
                IMediaPlayer player = getPlayer(id);
                progress[0] = player == null ? 0 : player.getCurrentPositionCompose();
                latch.countDown();
            });
            latch.await();
            return progress[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 返回音频总长度
     */
    public long getTotalTime(String id) {
        final long[] time = {0};
        CountDownLatch latch = new CountDownLatch(1);
        try {
            audioHandler().post(() -> {
                IMediaPlayer player = getPlayer(id);
                time[0] = player == null ? 0 : player.getDurationCompose();
                latch.countDown();
            });
            latch.await();
            return time[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void onStart(AudioPlayCompleteListener listener) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onPlayStart();
            }
        });
    }

    /**
     * Calls onPlayComplete on the current thread for each listed bean whose player is playing,
     * without stopping, releasing or removing anything; the first exception ends the loop, so
     * later beans are not notified.
     */
    public synchronized void resetAllAudioBeanState() {
        try {
            for (int i = 0; i < allPlaySound.size(); i++) {
                AudioBean bean = allPlaySound.get(i);
                if (bean.player.isPlaying()) {
                    AudioPlayCompleteListener listener = bean.listener;
                    if (listener != null) {
                        listener.onPlayComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not stop players first; onDestroy stops them before calling this.
     */
    public void removeAllFileCache(Context context) {
        HttpProxyCacheUtil.removeAudioCacheFiles(context);
    }

    private Handler audioHandler() {
        return audioThread.handler;
    }

    /**
     * onPlayStart arrives on the main thread; onPlayComplete and onPlayFail are called from the
     * player callback or the audio thread, and resetAllAudioBeanState may also call
     * onPlayComplete.
     */
    public interface AudioPlayCompleteListener {
        void onPlayComplete();

        void onPlayFail();

        void onPlayStart();
    }

    /**
     * Mutable record of one play request; stopping clears its listener, and stopAudioListPlay also
     * nulls its player.
     */
    public static class AudioBean {
        public String id;
        public String url;
        public IMediaPlayer player;
        public AudioPlayCompleteListener listener;

        public AudioBean(String id, String url, IMediaPlayer player, AudioPlayCompleteListener listener) {
            this.id = id;
            this.url = url;
            this.player = player;
            this.listener = listener;
        }

        /**
         * getPlayer compares through this so that a bean with a null id compares as an empty
         * string.
         */
        public String noNullId() {
            if (id == null) {
                return "";
            }
            return id;
        }
    }

    /**
     * Background thread whose looper runs every posted audio task one at a time in posting order.
     */
    class AudioThread extends Thread {
        Handler handler = null;

        @Override
        public void run() {
            super.run();
            // 为该线程创建属于它自己的 Looper
            Looper.prepare();
            Looper looper = Looper.myLooper();
            if (looper != null) {
                handler = new Handler(looper);
            }
            // Looper 开启循环
            Looper.loop();
        }
    }

    /**
     * Example: with two beans "a" and one bean "b" listed, existCount("a") returns 2.
     */
    private synchronized int existCount(String id) {
        int exist = 0;
        for (int i = 0; i < allPlaySound.size(); i++) {
            AudioBean tempAudioBean = allPlaySound.get(i);
            if (tempAudioBean.id.equals(id)) {
                exist++;
            }
        }
        return exist;
    }

    /**
     * Appends the current count when beans with this id are listed: with none, "a" stays "a"; with
     * one, it becomes "a1"; with two, "a2".
     */
    private String audioIdSuffix(String audioId) {
        int existCount = existCount(audioId);
        String suffix = existCount >= 1 ? "" + existCount : "";
        return audioId + suffix;
    }
}
