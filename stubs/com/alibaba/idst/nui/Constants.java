// Plain stand-in (host): Alibaba NUI speech SDK (vendor AAR only, native). Constants the app names.
package com.alibaba.idst.nui;

public class Constants {
    public static class LogLevel {
        public static final int LOG_LEVEL_VERBOSE = 0;
    }

    public enum VadMode { TYPE_P2T, TYPE_VAD, TYPE_KWS }

    public enum AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }

    public enum NuiEvent {
        EVENT_VAD_START, EVENT_VAD_END, EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_ERROR, EVENT_MIC_ERROR,
        EVENT_SENTENCE_END, EVENT_TRANSCRIBER_STARTED, EVENT_TRANSCRIBER_COMPLETE
    }

    public enum NuiVprEvent { VPR_EVENT_REGISTER, VPR_EVENT_UNREGISTER }
}
