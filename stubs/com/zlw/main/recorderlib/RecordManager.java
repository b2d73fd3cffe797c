// Replacement (general) of ZlwAudioRecorder (com.github.zhaolewei:ZlwAudioRecorder, JitPack only), written from
// the app's callers: records 16-bit mono PCM from the microphone with AudioRecord and writes WAV, or MP3 through
// the served pure-Java LAME port (de.sciss:jump3r).
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig recordConfig = new RecordConfig();
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * showLog is ignored in this stub, whereas the library's init uses it to switch its own
     * logging on or off; here init only fills a missing record directory with the app's files
     * directory.
     */
    public void init(Application application, boolean showLog) {
        if (recordConfig.getRecordDir() == null) recordConfig.setRecordDir(application.getFilesDir().getAbsolutePath());
    }

    public void start() {
        RecordHelper.getInstance().setListeners(stateListener, resultListener);
        RecordHelper.getInstance().start(recordConfig);
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }

    public void pause() {
        RecordHelper.getInstance().pause();
    }

    public void resume() {
        RecordHelper.getInstance().resume();
    }

    public RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        recordConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        recordConfig = config;
    }

    public void changeRecordDir(String recordDir) {
        recordConfig.setRecordDir(recordDir);
    }

    public void setSource(int source) {
        recordConfig.setSource(source);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }
}
