// Replacement (general) of ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack only), written from
// the app's callers: records 16-bit mono PCM from the microphone with AudioRecord and writes WAV, or MP3 through
// the served pure-Java LAME port (de.sciss:jump3r).
package com.zlw.main.recorderlib.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音：IDLE -> RECORDING <-> PAUSE -> STOP -> FINISH(回调文件) -> IDLE
 */
public class RecordHelper {
    public enum RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }

    private static final RecordHelper INSTANCE = new RecordHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public RecordState getState() {
        return state;
    }

    public void setListeners(RecordStateListener stateListener, RecordResultListener resultListener) {
        this.stateListener = stateListener;
        this.resultListener = resultListener;
    }

    @SuppressLint("MissingPermission")
    public void start(final RecordConfig config) {
        if (state != RecordState.IDLE && state != RecordState.STOP) {
            notifyError("状态异常当前状态： " + state.name());
            return;
        }
        int minBuffer = AudioRecord.getMinBufferSize(config.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            // The channel is always mono and the encoding always 16-bit PCM here, unlike the
            // library, whose AudioRecord takes its channel and encoding settings from
            // RecordConfig.
            record = new AudioRecord(config.getSource(), config.getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096));
        } catch (RuntimeException e) {
            notifyError("录音初始化失败 " + e.getMessage());
            return;
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            notifyError("录音初始化失败");
            return;
        }
        File dir = new File(config.getRecordDir() != null ? config.getRecordDir() : ".");
        dir.mkdirs();
        final File pcm = new File(dir, "record_tmp_" + System.currentTimeMillis() + ".pcm");
        setState(RecordState.RECORDING);
        Thread thread = new Thread(() -> {
            short[] buf = new short[1024];
            byte[] bytes = new byte[2048];
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pcm))) {
                record.startRecording();
                while (state == RecordState.RECORDING || state == RecordState.PAUSE) {
                    int n = record.read(buf, 0, buf.length);
                    if (state == RecordState.PAUSE || n <= 0) {
                        if (n <= 0) Thread.sleep(10);
                        continue;
                    }
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) buf[i];
                        bytes[2 * i + 1] = (byte) (buf[i] >> 8);
                    }
                    out.write(bytes, 0, n * 2);
                }
                record.stop();
            } catch (Exception e) {
                notifyError("录音失败 " + e.getMessage());
            } finally {
                record.release();
            }
            finish(pcm, config);
        }, "zlw-record");
        thread.start();
    }

    public void pause() {
        if (state == RecordState.RECORDING) setState(RecordState.PAUSE);
    }

    public void resume() {
        if (state == RecordState.PAUSE) setState(RecordState.RECORDING);
    }

    public void stop() {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) setState(RecordState.STOP);
    }

    private void finish(File pcm, RecordConfig config) {
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        final File result = new File(pcm.getParentFile(), name + config.getFormat().getExtension());
        try {
            switch (config.getFormat()) {
                // MP3 is encoded here only after stop, from the temporary PCM file through the
                // pure-Java LAME port, unlike the library, which encodes MP3 while recording
                // through its native LAME encoder.
                case MP3: Mp3Encoder.encode(pcm, result, config.getSampleRate()); break;
                case WAV: writeWav(pcm, result, config.getSampleRate()); break;
                default: copy(pcm, result); break;
            }
            pcm.delete();
            mainHandler.post(() -> {
                if (resultListener != null) resultListener.onResult(result);
            });
        } catch (IOException e) {
            notifyError("录音文件生成失败 " + e.getMessage());
        }
        setState(RecordState.FINISH);
        setState(RecordState.IDLE);
    }

    private static void writeWav(File pcm, File wav, int sampleRate) throws IOException {
        copy(pcm, wav, 44);
        long dataLength = pcm.length();
        try (RandomAccessFile raf = new RandomAccessFile(wav, "rw")) {
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes()).put("fmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt((int) dataLength);
            raf.write(h.array());
        }
    }

    private static void copy(File from, File to) throws IOException {
        copy(from, to, 0);
    }

    private static void copy(File from, File to, int headerSpace) throws IOException {
        try (FileInputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            out.write(new byte[headerSpace]);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        }
    }

    private void setState(final RecordState newState) {
        state = newState;
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onStateChange(newState);
        });
    }

    private void notifyError(final String error) {
        com.zlw.main.recorderlib.utils.Logger.i("RecordHelper", error);
        mainHandler.post(() -> {
            if (stateListener != null) stateListener.onError(error);
        });
    }

    /** MP3 编码（单声道，jump3r 的 LAME 模块按其编码器的连接方式装配） */
    static final class Mp3Encoder {
        static void encode(File pcm, File mp3, int sampleRate) throws IOException {
            de.sciss.jump3r.mp3.Lame lame = new de.sciss.jump3r.mp3.Lame();
            de.sciss.jump3r.mp3.GainAnalysis ga = new de.sciss.jump3r.mp3.GainAnalysis();
            de.sciss.jump3r.mp3.BitStream bs = new de.sciss.jump3r.mp3.BitStream();
            de.sciss.jump3r.mp3.Presets p = new de.sciss.jump3r.mp3.Presets();
            de.sciss.jump3r.mp3.QuantizePVT qupvt = new de.sciss.jump3r.mp3.QuantizePVT();
            de.sciss.jump3r.mp3.Quantize qu = new de.sciss.jump3r.mp3.Quantize();
            de.sciss.jump3r.mp3.VBRTag vbr = new de.sciss.jump3r.mp3.VBRTag();
            de.sciss.jump3r.mp3.Version ver = new de.sciss.jump3r.mp3.Version();
            de.sciss.jump3r.mp3.ID3Tag id3 = new de.sciss.jump3r.mp3.ID3Tag();
            de.sciss.jump3r.mp3.Reservoir rv = new de.sciss.jump3r.mp3.Reservoir();
            de.sciss.jump3r.mp3.Takehiro tak = new de.sciss.jump3r.mp3.Takehiro();
            de.sciss.jump3r.mp3.Parse parse = new de.sciss.jump3r.mp3.Parse();
            de.sciss.jump3r.mp3.GetAudio gaud = new de.sciss.jump3r.mp3.GetAudio();
            de.sciss.jump3r.mpg.MPGLib mpg = new de.sciss.jump3r.mpg.MPGLib();
            de.sciss.jump3r.mpg.Interface intf = new de.sciss.jump3r.mpg.Interface();
            de.sciss.jump3r.mpg.Common common = new de.sciss.jump3r.mpg.Common();
            lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
            bs.setModules(ga, mpg, ver, vbr);
            id3.setModules(bs, ver);
            p.setModules(lame);
            qu.setModules(bs, rv, qupvt, tak);
            qupvt.setModules(tak, rv, lame.enc.psy);
            rv.setModules(bs);
            tak.setModules(qupvt);
            vbr.setModules(lame, bs, ver);
            gaud.setModules(parse, mpg);
            parse.setModules(ver, id3, p);
            mpg.setModules(intf, common);
            intf.setModules(vbr, common);
            de.sciss.jump3r.mp3.LameGlobalFlags gfp = lame.lame_init();
            gfp.num_channels = 1;
            gfp.in_samplerate = sampleRate;
            gfp.out_samplerate = sampleRate;
            gfp.mode = de.sciss.jump3r.mp3.MPEGMode.MONO;
            gfp.brate = 32;
            gfp.quality = 5;
            gfp.write_id3tag_automatic = false;
            if (lame.lame_init_params(gfp) < 0) throw new IOException("mp3 encoder init failed");
            int frames = 1152;
            int[] left = new int[frames];
            byte[] out = new byte[(int) (1.25 * frames) + 7200];
            try (DataInputStream in = new DataInputStream(new java.io.BufferedInputStream(new FileInputStream(pcm)));
                 OutputStream os = new FileOutputStream(mp3)) {
                long samples = pcm.length() / 2;
                while (samples > 0) {
                    int n = (int) Math.min(frames, samples);
                    for (int i = 0; i < n; i++) left[i] = Short.reverseBytes(in.readShort()) << 16;
                    samples -= n;
                    int len = lame.lame_encode_buffer_int(gfp, left, left, n, out, 0, out.length);
                    if (len < 0) throw new IOException("mp3 encode failed " + len);
                    os.write(out, 0, len);
                }
                int len = lame.lame_encode_flush(gfp, out, 0, out.length);
                if (len > 0) os.write(out, 0, len);
            } finally {
                lame.lame_close(gfp);
            }
        }
    }
}
