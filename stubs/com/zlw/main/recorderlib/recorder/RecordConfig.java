// Replacement (general) of ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack only), written from
// the app's callers: records 16-bit mono PCM from the microphone with AudioRecord and writes WAV, or MP3 through
// the served pure-Java LAME port (de.sciss:jump3r).
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class RecordConfig {
    public static final int SOURCE_MIC = MediaRecorder.AudioSource.MIC;

    public enum RecordFormat {
        MP3(".mp3"), WAV(".wav"), PCM(".pcm");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int source = SOURCE_MIC;
    private String recordDir;

    public RecordFormat getFormat() { return format; }

    public RecordConfig setFormat(RecordFormat format) { this.format = format; return this; }

    public int getSampleRate() { return sampleRate; }

    public RecordConfig setSampleRate(int sampleRate) { this.sampleRate = sampleRate; return this; }

    public int getEncodingConfig() { return encodingConfig; }

    /** 只支持 16 位 PCM */
    public RecordConfig setEncodingConfig(int encodingConfig) {
        if (encodingConfig != AudioFormat.ENCODING_PCM_16BIT) throw new IllegalArgumentException("only 16-bit PCM is supported");
        this.encodingConfig = encodingConfig;
        return this;
    }

    public int getSource() { return source; }

    public RecordConfig setSource(int source) { this.source = source; return this; }

    public String getRecordDir() { return recordDir; }

    public RecordConfig setRecordDir(String recordDir) { this.recordDir = recordDir; return this; }
}
