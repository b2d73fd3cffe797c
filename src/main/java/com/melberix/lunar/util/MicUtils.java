/*
 * Measures microphone loudness. prepareRecording builds an 8 kHz mono 16-bit AudioRecord.
 * startRecording starts capture and a polling thread that, every timeInterval seconds, reads one
 * buffer, converts its mean amplitude to decibels and sends the value to the handler as message 1,
 * in a map under the key decibel. stopRecording ends the thread, releases the recorder and drops
 * the handler, so both prepareRecording and setHandler must be called again before the next start.
 * The instance registers with EventBus when constructed and unregisters in onDestroy.
 */
package com.melberix.lunar.util;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.util.Log;

import com.melberix.lunar.event.PermissionResult;
import com.prinetia.xzz.utils.HandlerUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicUtils {
    /**
     * Volatile so the polling loop sees the null or new value that stopRecording or a later start
     * writes, and exits.
     */
    private volatile Thread thread;
    private AudioRecord audio;
    /**
     * Byte size returned by getMinBufferSize, which readAudioBuffer also uses as the number of
     * shorts it allocates per read.
     */
    private int bufferSize;
    private HandlerUtil mHandler;
    protected String[] needPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    public MicUtils() {
        EventBus.getDefault().register(this);
    }

    public void setHandler(HandlerUtil mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * If construction throws, audio keeps its previous value, null on first use, and
     * startRecording will refuse to start.
     */
    public void prepareRecording() {
        try {
            // 缓冲区字节大小
            bufferSize = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            audio = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
        } catch (Exception e) {
            Log.w("MicUtilException", e);
        }
    }

    // 获得录音数据的线程
    public void startRecording(final float timeInterval) {
        if (audio == null || audio.getState() == AudioRecord.STATE_UNINITIALIZED) {
            Log.w("MicUtilException", "STATE_UNINITIALIZED");
            return;
        }
        audio.startRecording();
        // 建立一个可以获得录音数据的线程
        thread =
                new Thread(new Runnable() {
                    public void run() {
                        // The loop ends when stopRecording nulls the thread or a new one replaces it. The
                        // interrupt also breaks the sleep, and exceptions are swallowed so only
                        // this condition stops the loop.
                        while (thread == Thread.currentThread() && !Thread.currentThread().isInterrupted()) {
                            try {
                                if (audio == null) {
                                    break;
                                }
                                // 时间间隔
                                Thread.sleep((int) (timeInterval * 1000));
                                double db = readAudioBuffer();
                                // A result of -1.0 means nothing was read, so no message is sent.
                                if (db != -1.0) {
                                    if (mHandler != null) {
                                        // A new map is built for each message because the receiver
                                        // may still hold earlier ones.
                                        Map<String, Double> map = new HashMap<String, Double>();
                                        map.put("decibel", db);
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = map;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });

        thread.start();
    }

    // 停止录音
    public void stopRecording() {
        try {
            if (thread != null) {
                // The interrupt wakes the sleeping loop, and nulling the field makes its condition
                // fail so it exits.
                thread.interrupt();
                thread = null;
            }
            if (audio != null) {
                // stop is called only while recording; release frees the recorder either way, and
                // nulling it makes the loop and later reads stop.
                if (audio.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audio.stop();
                }
                audio.release();
                audio = null;
            }
            if (mHandler != null) {
                mHandler = null;
            }
        } catch (Exception e) {
            Log.w("MicUtilException", e);
        }
    }

    // 获取音量，未读到数据时返回-1
    private double readAudioBuffer() {

        try {

            // Reads up to bufferSize shorts; a zero or negative read result skips the sum and
            // returns -1.
            short[] buffer = new short[bufferSize];
            int bufferReadResult = 0;

            if (audio != null) {

                // 因为录音线程正在一直缓冲录音数据，所以可以通过下面方法读出
                bufferReadResult = audio.read(buffer, 0, buffer.length);

                double sumLevel = 0;
                for (int i = 0; i < bufferReadResult; i++) {
                    sumLevel += Math.abs(buffer[i]);
                }
                double lastDb = -1.0;
                if (bufferReadResult > 0) {
                    // This is the mean of the absolute sample values, clamped to at least 1, so a
                    // successful read gives 0 dB or more. An average of 100 gives 40 dB, and 32767
                    // gives about 90.3 dB.
                    double avgVolume = Math.abs(sumLevel / bufferReadResult);
                    if (avgVolume < 1.0) { // 避免avgVolume为0时log10函数输出-Infinity
                        avgVolume = 1.0;
                    }
                    lastDb = 20.0 * Math.log10(avgVolume);
                }
                return lastDb;
            } else {
                return (-1.0);
            }
        } catch (Exception e) {
            Log.w("RNMicException", e);
        }
        return -1.0;
    }

    /**
     * Only unregisters from EventBus; recording continues until stopRecording is called.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPermissionResult(PermissionResult event) {

    }
}
