/*
 * Singleton that plays, stops and queries audio clips. Every active clip is an AudioBean in one
 * shared copy-on-write list. Most player work is posted to a private looper thread, so it runs
 * there in post order. The query methods block the caller until that thread answers. Clip playback
 * runs on a pool thread that waits on the singleton's monitor until the clip ends or
 * stopAudioByCut wakes it. Start, fail and complete callbacks from the helper methods go to
 * listeners through the main-thread handler.
 */
package com.melberix.toolssdk.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melberix.toolssdk.func.IMediaPlayer;
import com.melberix.toolssdk.func.OriginMediaPlayer;
import com.melberix.toolssdk.func.ToolsMediaPlayer;
import com.melberix.toolssdk.utils.CMToolsThreadPoolUtil;
import com.melberix.toolssdk.utils.ExtLog;
import com.melberix.toolssdk.utils.HttpProxyCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class AudioPlayerManager {
    /**
     * 播放声音Holder
     */
    private final CopyOnWriteArrayList<AudioBean> allPlaySound = new CopyOnWriteArrayList<>();
    /**
     * 关注主线程
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Its handler is null until run() has prepared the looper, so audioHandler() can return null
     * right after construction.
     */
    private AudioThread audioThread;

    private AudioPlayerManager() {
        initThread();
    }

    /**
     * The nested holder class creates the instance on first access, and class initialisation
     * ensures it is created only once.
     */
    public static AudioPlayerManager getPlayer() {
        return Holder.player;
    }

    private void initThread() {
        audioThread = new AudioThread();
        audioThread.start();
    }

    /**
     * Listed players are torn down before the list is cleared. Clearing the main handler drops any
     * start, fail or complete callbacks that are still pending.
     */
    public void onDestroy(Context context) {
        stopAllMusic(true);
        removeAllFileCache(context);
        allPlaySound.clear();
        // remove全部的
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stopping is queued behind earlier posted work on the audio thread. An empty id stops every
     * clip, and nothing happens if the handler does not exist yet.
     */
    public void addStopAction(String audioId) {
        Handler handler = audioThread.handler;
        if (null != handler) {
            ExtLog.INSTANCE.dJSAudio("推到主线程停止音频播放：" + audioId);
            handler.post(() -> stopMusic(audioId));
        }
    }

    /**
     * The sleep blocks the caller's thread, not the audio thread, and an interrupt is ignored.
     */
    public void addPlayAction(Context context, String audioId, String audioUrl, AudioPlayCompleteListener listener) {
        try {
            // 控制一下播放的速度，1s钟最多播放10首
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // A rejected request returns without ever calling the listener.
        if (null == audioHandler() || TextUtils.isEmpty(audioId) || null == context) {
            ExtLog.INSTANCE.dJSAudio("不能播handler:" + audioHandler() + ",id:" + audioId + "," + context);
            return;
        }
        // The count is taken on the audio thread, so it includes plays queued earlier for the same
        // id. If 20 beans already hold id "a", the next request for "a" is dropped silently.
        audioHandler().post(() -> {
            // 超过20首不能播
            if (existCount(audioId) < 20) {
                ExtLog.INSTANCE.dJSAudio("创建mediaPlayer");
                IMediaPlayer player = new ToolsMediaPlayer(context, audioIdSuffix(audioId));
                playAudioV2(new AudioBean(audioId, audioUrl, player, listener));
            }
        });
    }

    /**
     * This lock is the same monitor that playAudioByCut waits on, because Holder.player is this
     * instance. Clearing bean.listener keeps resetAllAudioBeanState from calling it.
     */
    private synchronized void stopSingleMusic(String audioId) {
        ExtLog.INSTANCE.dJSAudio("加锁停止音频播放：" + audioId);
        int size = allPlaySound.size();
        List<AudioBean> stops = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            AudioBean bean = allPlaySound.get(i);
            if (TextUtils.equals(audioId, bean.id)) {
                bean.listener = null;
                ExtLog.INSTANCE.dJSAudio("音频id匹配到了：" + audioId + "," + bean.player);
                // This stop is posted before the teardown that stopAudioListPlay posts, so on the
                // audio looper it runs first.
                audioHandler().post(() -> {
                    try {
                        if (null != bean.player) {
                            ExtLog.INSTANCE.dJSAudio("player是否为空:" + bean.player + ",playing:" + bean.player.isPlaying());
                        }
                        if (null != bean.player) {
                            ExtLog.INSTANCE.dJSAudio("停止音频id对应的音频：" + audioId + "," + bean.player);
                            bean.player.stop();
                        }
                    } catch (Exception e) {
                        ExtLog.INSTANCE.dJSAudio("停止音频异常了:" + e);
                    }
                });
                stops.add(bean);
            }
        }
        if (stops.size() > 0) {
            allPlaySound.removeAll(stops);
            stopAudioListPlay(stops);
        }
    }

    private void stopAllMusic() {
        stopAllMusic(false);
    }

    private void stopAllMusic(boolean onDestroy) {
        stopAllMusicInCurrentThread();
    }

    /**
     * The snapshot is taken before the list is cleared, so lookups already find nothing while the
     * players are still being torn down.
     */
    private void stopAllMusicInCurrentThread() {
        try {
            ArrayList<AudioBean> stops = new ArrayList<>(allPlaySound);
            allPlaySound.clear();
            stopAudioListPlay(stops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two tasks are posted for each player: one stops it if it is playing and resets it, and the
     * other destroys it, releases it and nulls bean.player. The finally block queues the second
     * task even if posting the first one throws. Beans whose player is already null are skipped.
     */
    private void stopAudioListPlay(List<AudioBean> stops) {
        int size = stops.size();
        for (int i = 0; i < size; i++) {
            AudioBean bean = stops.get(i);
            if (null != bean.player) {
                try {
                    audioHandler().post(() -> {
                        if (null != bean.player && bean.player.isPlaying()) {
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
     * A null or empty id stops every listed clip, and any other id stops every bean with that
     * exact id.
     */
    private synchronized void stopMusic(String audioId) {
        if (TextUtils.isEmpty(audioId)) {
            stopAllMusic();
        } else {
            stopSingleMusic(audioId);
        }
    }

    /**
     * This runs on the audio thread and assumes the bean holds a ToolsMediaPlayer. The state
     * callbacks use the listener captured here, not bean.listener, and they call it directly
     * instead of posting to the main handler.
     */
    private void playAudioV2(AudioBean bean) {
        AudioPlayCompleteListener listener = bean.listener;
        ToolsMediaPlayer tPlayer = (ToolsMediaPlayer) bean.player;
        try {
            String audioUrl = bean.url;
            // The bean is listed before prepare, so stop and count lookups can find it. The catch
            // below stops every bean sharing this id, not only this one.
            allPlaySound.add(bean);
            tPlayer.resetMediaItem(audioUrl);
            tPlayer.prepare();
            ExtLog.INSTANCE.dJSAudio("prepare");
            // The listener is attached after prepare and before start.
            tPlayer.addListener((state, errMsg) -> {
                switch (state) {
                    // 播放开始
                    case 8:
                        onStart(listener);
                        break;
                    // 播放完成
                    case 4:
                        ExtLog.INSTANCE.dJSAudio("播放完成:" + listener);
                        if (null != listener) listener.onPlayComplete();
                        bean.listener = null;
                        tPlayer.addListener(null);
                        tPlayer.release();
                        // Removing the bean frees its slot for existCount and hides it from
                        // getPlayer.
                        allPlaySound.remove(bean);
                        ReportManager.INSTANCE.sendCollectionReport("播放完成:" + audioUrl);
                        break;
                    // 已释放
                    case 9:
                        // This branch only deletes the cached file; the bean stays listed.
                        tPlayer.deleteCacheFile();
                        break;
                    // 播放出错
                    case 7:
                        if (null != listener) listener.onPlayFail();
                        bean.listener = null;
                        tPlayer.addListener(null);
                        tPlayer.release();
                        tPlayer.deleteCacheFile();
                        allPlaySound.remove(bean);
                        ReportManager.INSTANCE.sendCollectionReport("播放异常:" + errMsg);
                        break;
                }
            });
            tPlayer.start();
            ExtLog.INSTANCE.dJSAudio("开始播放音频:" + tPlayer);
            ReportManager.INSTANCE.sendCollectionReport("开始播放音频:" + audioUrl);
        } catch (Exception e) {
            ExtLog.INSTANCE.dJSAudio("播放异常:" + e);
            e.printStackTrace();
            // onFail posts to the main thread, and stopMusic then removes and tears down every
            // bean with this id, including copies that are already playing.
            onFail(listener);
            stopMusic(bean.id);
            ReportManager.INSTANCE.sendCollectionReport("播放音频逻辑异常:" + e);
        }
    }

    /**
     * This must not be called on the audio thread, because the posted task would wait behind the
     * blocked caller and the latch would never count down. A missing handler or an interrupt
     * yields false.
     */
    public boolean isPlaying(String audioId) {
        final boolean[] isPlaying = {false};
        // 同步操作
        CountDownLatch latch = new CountDownLatch(1);
        try {
            audioHandler().post(() -> {
                IMediaPlayer player = getPlayer(audioId);
                isPlaying[0] = null != player && player.isPlaying();
                latch.countDown();
            });
            // 等待音频线程执行完成，阻塞调用线程
            latch.await();
            return isPlaying[0];
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the first listed match only. noNullId makes a bean with a null id match the query
     * "".
     */
    private synchronized IMediaPlayer getPlayer(String audioId) {
        for (int i = 0; i < allPlaySound.size(); i++) {
            AudioBean bean = allPlaySound.get(i);
            if (TextUtils.equals(audioId, bean.noNullId())) {
                return bean.player;
            }
        }
        return null;
    }

    /**
     * Reports 0 when no bean matches, when the handler is missing or when the wait is interrupted.
     */
    public long getCurrentProgress(String audioId) {
        final long[] progress = {0};
        // 同步操作
        CountDownLatch latch = new CountDownLatch(1);
        try {
            audioHandler().post(() -> {
                IMediaPlayer player = getPlayer(audioId);
                progress[0] = null == player ? 0 : player.getCurrentPositionCompose();
                latch.countDown();
            });
            // 等待音频线程执行完成，阻塞调用线程
            latch.await();
            return progress[0];
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the same blocking handshake as getCurrentProgress, but reads the duration.
     */
    public long getTotalTime(String audioId) {
        final long[] progress = {0};
        // 同步操作
        CountDownLatch latch = new CountDownLatch(1);
        try {
            audioHandler().post(() -> {
                IMediaPlayer player = getPlayer(audioId);
                progress[0] = null == player ? 0 : player.getDurationCompose();
                latch.countDown();
            });
            // 等待音频线程执行完成，阻塞调用线程
            latch.await();
            return progress[0];
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void onFail(AudioPlayCompleteListener listener) {
        mainHandler.post(() -> {
            if (null != listener) {
                listener.onPlayFail();
            }
        });
    }

    private void onStart(AudioPlayCompleteListener listener) {
        mainHandler.post(() -> {
            if (null != listener) {
                listener.onPlayStart();
            }
        });
    }

    private void onComplete(AudioPlayCompleteListener listener) {
        mainHandler.post(() -> {
            if (null != listener) {
                listener.onPlayComplete();
            }
        });
    }

    /**
     * The player is released only if the bean is still listed, so a clip that a stop path already
     * removed and tore down is not released again here.
     */
    private void afterPlay(AudioBean bean) {
        if (allPlaySound.contains(bean)) {
            allPlaySound.remove(bean);
            bean.player.release();
        }
    }

    /**
     * This clip is kept outside the list and the audio thread, and the player releases itself once
     * playback completes. If create returns null, the start call throws and the exception is only
     * printed.
     */
    public void openRawMusic(Context mContext, int rawMusicId, MediaPlayer.OnCompletionListener onCompleteListener) {
        try {
            final MediaPlayer mediaPlayer = MediaPlayer.create(mContext, rawMusicId);
            // 播放结束后回调并释放
            mediaPlayer.setOnCompletionListener(mediaPlayer1 -> {
                if (null != onCompleteListener) {
                    onCompleteListener.onCompletion(mediaPlayer1);
                }
                mediaPlayer.release();
            });
            // 准备完成,开始播放
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同一线程操作，停止截取播放的音频
     */
    public void stopAudioByCut(String audioId) {
        CMToolsThreadPoolUtil.singlePost(() -> {
            try {
                List<AudioBean> stops = new ArrayList<>();
                //音效截取需要特殊处理:停止音效播放时,如果音效在截取播放状态则需要同步
                synchronized (Holder.player) {
                    //截取播放有事件等待,停止需要提前消除等待状态
                    Holder.player.notifyAll();
                    List<AudioBean> notifies = new ArrayList<>();
                    int size = allPlaySound.size();
                    for (int i = 0; i < size; i++) {
                        AudioBean bean = allPlaySound.get(i);
                        if (TextUtils.equals(audioId, bean.id)) {
                            stops.add(bean);
                            notifies.add(bean);
                        }
                    }
                    if (notifies.size() > 0) {
                        allPlaySound.removeAll(notifies);
                    }
                }
                // The teardown is posted outside the monitor, so the woken clip thread can take
                // the lock again straight away.
                stopAudioListPlay(stops);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 播放截取音频
     */
    public void playAudioByCut(Context context, String url, int start, int duration, AudioPlayCompleteListener listener) {
        // The url serves as both id and url, so stopAudioByCut(url) and stopMusic(url) reach this
        // clip.
        CMToolsThreadPoolUtil.post(() -> {
            try {
                OriginMediaPlayer player = new OriginMediaPlayer();
                AudioBean bean = new AudioBean(url, url, player, listener);
                player.setDataSource(url);
                player.prepare();
                //音效截取需要特殊处理:停止音效播放时,如果音效在截取播放状态则需要同步
                synchronized (Holder.player) {
                    player.seekTo(start);
                    player.start();
                    //开始播放回调
                    onStart(listener);
                    allPlaySound.add(bean);
                    // The duration is treated as an end position: with start 1000 and duration
                    // 3000 the clip plays for 2000 ms. When time is 0 or less, the clip stays
                    // listed and this method never sends the completion callback.
                    int time = duration - start;
                    if (time > 0) {
                        // This wait releases the monitor so that stopAudioByCut can take it,
                        // unlist the clip and call notifyAll, which ends the clip early.
                        long end = SystemClock.uptimeMillis() + time;
                        long left = time;
                        while (left > 0 && allPlaySound.contains(bean)) {
                            Holder.player.wait(left);
                            // The remaining time is recomputed after each wake-up, so a notifyAll
                            // meant for another clip only shortens one wait. For example, waking
                            // 500 ms into a 2000 ms clip leaves 1500 ms.
                            left = end - SystemClock.uptimeMillis();
                        }
                        //音效截取需要判定播放状态
                        if (player.isPlaying()) {
                            stopMusic(url);
                        }
                        afterPlay(bean);
                        //播放完成回调
                        onComplete(listener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFail(listener);
                stopMusic(url);
            }
        });
    }

    /**
     * Listeners of playing beans are called directly on the caller's thread, and nothing is
     * stopped or removed. An exception, such as one from a bean whose player is null, ends the
     * loop early.
     */
    public synchronized void resetAllAudioBeanState() {
        try {
            for (int i = 0; i < allPlaySound.size(); i++) {
                AudioBean bean = allPlaySound.get(i);
                if (bean.player.isPlaying()) {
                    AudioPlayCompleteListener listener = bean.listener;
                    if (null != listener) {
                        listener.onPlayComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeAllFileCache(Context context) {
        // 删除缓存音频文件
        HttpProxyCacheUtil.removeAudioCacheFiles(context);
    }

    private Handler audioHandler() {
        return audioThread.handler;
    }

    /**
     * Only beans whose id equals audioId exactly are counted; beans that differ only in the
     * player-name suffix do not count.
     */
    private synchronized int existCount(String audioId) {
        int existCount = 0; //存在的个数
        for (int i = 0; i < allPlaySound.size(); i++) {
            if (allPlaySound.get(i).id.equals(audioId)) {
                existCount += 1;
            }
        }
        return existCount;
    }

    /**
     * For example, the first player for "a" gets the name "a", the second "a1" and the third "a2".
     */
    private String audioIdSuffix(String id) {
        int existCount = existCount(id);
        String suffix = existCount >= 1 ? "" + existCount : "";
        return id + suffix;
    }


    public interface AudioPlayCompleteListener {
        void onPlayStart();

        void onPlayComplete();

        void onPlayFail();
    }

    /**
     * 单例的holder
     */
    private static class Holder {
        private static final AudioPlayerManager player = new AudioPlayerManager();
    }

    /**
     * Its fields are mutable: stop paths clear listener, and teardown sets player to null.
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

        public String noNullId() {
            return id == null ? "" : id;
        }

    }

    class AudioThread extends Thread {
        Handler handler = null;

        @Override
        public void run() {
            super.run();
            // The looper has to be prepared on this thread before the handler is built on it, and
            // loop() then keeps the thread alive to process posted tasks.
            Looper.prepare();
            Looper looper = Looper.myLooper();
            if (null != looper) {
                handler = new Handler(looper);
            }
            Looper.loop();
        }
    }
}
