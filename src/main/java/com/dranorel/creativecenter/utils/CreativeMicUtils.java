/*
 * Measures microphone loudness for a running work. requestAuthorization obtains the record
 * permission, and prepareRecording builds one 16 kHz mono 16-bit AudioRecord. startRecording then
 * runs a background loop that reads samples and, at most once per interval, posts message 1 with a
 * decibel map to the handler. stopRecording ends the loop and stops the recorder but keeps it for
 * reuse, while onDestroy also releases it and drops the handler. startRecording does nothing
 * unless prepareRecording has succeeded first.
 */
package com.dranorel.creativecenter.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

/**
 * 作品运行时的“声音响度”：麦克风的分贝值以消息 1（obj 为 {"decibel": Double}）定时发给 Handler
 */
public class CreativeMicUtils {
    private static final int SAMPLE_RATE = 16000;
    private static final int REQUEST_MIC = 101;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private Handler handler;
    private String curWorkUid;
    private int bufferSize;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCurWorkUid(String workUid) {
        this.curWorkUid = workUid;
    }

    /**
     * 已有录音权限时直接回调 onAgree，否则先提示再申请（结果由页面的 onRequestPermissionsResult 收到）
     */
    public void requestAuthorization(Activity activity, CreativePermissionNoticeTool.PermissionCallBack callBack) {
        // If the permission is missing and the activity is not a FragmentActivity, neither branch
        // runs and callBack is never called.
        if (CreativePermissionNoticeTool.INSTANCE.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            callBack.onAgree();
        } else if (activity instanceof FragmentActivity) {
            CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin((FragmentActivity) activity, REQUEST_MIC, null, null,
                    new String[]{Manifest.permission.RECORD_AUDIO}, callBack);
        }
    }

    @SuppressLint("MissingPermission")
    public void prepareRecording() {
        if (audioRecord != null) {
            return;
        }
        try {
            // getMinBufferSize returns a negative error code on failure, so the floor of 1024 also
            // keeps the buffer size positive.
            bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that failed to initialise is released at once, leaving audioRecord null
            // so that startRecording stays a no-op.
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord = record;
            } else {
                record.release();
            }
        } catch (Exception e) {
            audioRecord = null;
        }
    }

    /**
     * 每 interval 秒发送一次分贝值
     */
    public void startRecording(final float interval) {
        if (audioRecord == null || recording) {
            return;
        }
        recording = true;
        audioRecord.startRecording();
        thread = new Thread(() -> {
            short[] buffer = new short[bufferSize];
            long last = 0;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                long now = System.currentTimeMillis();
                // last starts at 0, so the first successful read sends at once; with an interval
                // of 0.5, later sends are at least 500 ms apart. Reads that return 0 or an error
                // code are skipped.
                if (read > 0 && now - last >= interval * 1000) {
                    last = now;
                    sendDecibel(decibel(buffer, read));
                }
            }
        });
        thread.start();
    }

    /**
     * 采样的均方值换算为分贝：10 * log10(平均能量)
     */
    static double decibel(short[] buffer, int read) {
        double sum = 0;
        for (int i = 0; i < read; i++) {
            // Each product is int arithmetic; the largest, (-32768)², is 1073741824 and still fits
            // in an int. Example: samples 100 and -100 give a sum of 20000, a mean of 10000 and 40
            // dB.
            sum += buffer[i] * buffer[i];
        }
        double mean = sum / read;
        return mean > 0 ? 10 * Math.log10(mean) : 0;
    }

    private void sendDecibel(double decibel) {
        if (handler != null) {
            HashMap<String, Object> obj = new HashMap<>();
            obj.put("decibel", decibel);
            Message.obtain(handler, 1, obj).sendToTarget();
        }
    }

    public void stopRecording() {
        recording = false;
        if (thread != null) {
            try {
                // Waits at most 500 ms for the loop to see recording set to false before the
                // reference is cleared.
                thread.join(500);
            } catch (InterruptedException ignored) {
            }
            thread = null;
        }
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
        }
    }

    public void onDestroy() {
        stopRecording();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        handler = null;
    }
}
