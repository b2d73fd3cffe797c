// Replacement (general) of ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack only), written from
// the app's callers: records 16-bit mono PCM from the microphone with AudioRecord and writes WAV, or MP3 through
// the served pure-Java LAME port (de.sciss:jump3r). Log hook the app sets (MainApplication.initCuAudio).
package com.zlw.main.recorderlib.utils;

import android.util.Log;

public class Logger {
    public static LoggerInterface sCustomLogger;

    public interface LoggerInterface {
        void log(String tag, String message);
    }

    public static void i(String tag, String message) {
        if (sCustomLogger != null) sCustomLogger.log(tag, message);
        else Log.i(tag, message);
    }
}
