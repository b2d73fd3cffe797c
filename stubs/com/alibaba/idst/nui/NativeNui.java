// Plain stand-in (host): Alibaba NUI speech SDK (vendor AAR only; recognition runs in the vendor's native
// engine and cloud service, which can't run here). It keeps the SDK's call protocol so the app runs:
// startDialog opens the audio (STATE_OPEN) and pulls audio through onNuiNeedAudioData, reporting its RMS;
// stopDialog pauses the audio (STATE_PAUSE) and, having no recogniser, reports EVENT_ASR_ERROR.
package com.alibaba.idst.nui;

public class NativeNui {
    private INativeNuiCallback callback;
    private volatile Thread dialog;

    public String GetVersion() {
        return "stand-in";
    }

    public int initialize(INativeNuiCallback callback, String params, int logLevel, boolean saveLog) {
        if (callback == null || params == null) return -1;
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) {
        return callback == null ? -1 : 0;
    }

    public synchronized int startDialog(Constants.VadMode mode, String params) {
        if (callback == null) return -1;
        if (dialog != null) return 0;
        final INativeNuiCallback cb = callback;
        Thread t = new Thread(() -> {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
            byte[] buf = new byte[1280];
            while (dialog == Thread.currentThread()) {
                int n = cb.onNuiNeedAudioData(buf, buf.length);
                if (n < 0) {
                    cb.onNuiEventCallback(Constants.NuiEvent.EVENT_MIC_ERROR, n, 0, null, null);
                    break;
                }
                double sum = 0;
                for (int i = 0; i + 1 < n; i += 2) {
                    short s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                    sum += s * (double) s;
                }
                cb.onNuiAudioRMSChanged(n > 1 ? (float) Math.sqrt(sum / (n / 2)) : 0f);
                if (n == 0) try { Thread.sleep(40); } catch (InterruptedException e) { break; }
            }
        }, "nui-standin");
        dialog = t;
        t.start();
        return 0;
    }

    public int stopDialog() {
        Thread t;
        synchronized (this) {
            t = dialog;
            dialog = null;
        }
        if (t == null || callback == null) return -1;
        try { t.join(1000); } catch (InterruptedException ignored) { }
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, -1, 0, null, null);
        return 0;
    }

    public int release() {
        stopDialog();
        callback = null;
        return 0;
    }
}
