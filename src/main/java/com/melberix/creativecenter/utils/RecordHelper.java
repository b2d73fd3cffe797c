package com.melberix.creativecenter.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import java.io.File;

/**
 * 录音：aac 写入 updateRecordPath 给出的文件，每 16 毫秒为一格记下音量（0~100）
 */
public class RecordHelper {
    public interface RecordStateListener {
        void onVoiceChange(int value);
    }

    private static final RecordHelper INSTANCE = new RecordHelper();
    private static final int SLOT_MS = 16;
    private static final int POLL_MS = 48;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Integer> volumes = new SparseArray<>();
    private MediaRecorder recorder;
    private String recordPath;
    private RecordStateListener listener;
    private long startTime;

    public static RecordHelper get() {
        return INSTANCE;
    }

    public void updateRecordPath(String path) {
        recordPath = path;
    }

    public void setRecordSoundSizeListener(RecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * 音量按录音开始后的 16 毫秒格号记录
     */
    public SparseArray<Integer> getVolumes() {
        return volumes;
    }

    public boolean startRecordVoice() {
        stopRecordVoice(true);
        volumes.clear();
        try {
            File file = new File(recordPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.uptimeMillis();
            handler.postDelayed(poll, POLL_MS);
            return true;
        } catch (Exception e) {
            release();
            return false;
        }
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int value = Math.min(100, recorder.getMaxAmplitude() * 100 / 32767);
            volumes.put((int) ((SystemClock.uptimeMillis() - startTime) / SLOT_MS), value);
            if (listener != null) {
                listener.onVoiceChange(value);
            }
            handler.postDelayed(this, POLL_MS);
        }
    };

    /**
     * keep 为 false 时删除录到的文件
     */
    public void stopRecordVoice(boolean keep) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            keep = false;
        }
        release();
        if (!keep && recordPath != null) {
            new File(recordPath).delete();
        }
    }

    private void release() {
        handler.removeCallbacks(poll);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
