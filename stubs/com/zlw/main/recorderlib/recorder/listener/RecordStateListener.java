// Replacement (general) of ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack only), written from
// the app's callers: records 16-bit mono PCM from the microphone with AudioRecord and writes WAV, or MP3 through
// the served pure-Java LAME port (de.sciss:jump3r).
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
