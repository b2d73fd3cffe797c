// Plain stand-in (Agora's screen-share client is not in the served 3.4.0 SDK, and screen capture is a
// device host): keeps the capture state and tells the listener when capture starts, pauses,
// resumes and stops, as the client does once the system has granted screen recording.
package io.agora.rtc.screencapture;

import android.content.Context;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class ScreenShareClient {
    public interface IStateListener {
        void onScreenCaptureStarted();
        void onScreenCaptureStopped(int reason);
        void onScreenCapturePause();
        void onScreenCaptureResume();
        void onScreenShareWaitingSys(double cost, boolean isSuccess, String errorMsg);
        void onError(int error);
        void onTokenWillExpire();
    }

    private static final ScreenShareClient INSTANCE = new ScreenShareClient();
    private IStateListener listener;
    private boolean capturing, muted;

    public static ScreenShareClient getInstance() { return INSTANCE; }

    public void setListener(IStateListener listener) { this.listener = listener; }

    public void startScreenCapture(Context context, String appId, String token, String channelId, int uid,
                                   VideoEncoderConfiguration config) {
        if (capturing) return;
        capturing = true;
        muted = false;
        if (listener != null) {
            listener.onScreenShareWaitingSys(0, true, null);
            listener.onScreenCaptureStarted();
        }
    }

    public void muteScreenCapture(boolean mute) {
        if (!capturing || muted == mute) return;
        muted = mute;
        if (listener == null) return;
        if (mute) listener.onScreenCapturePause(); else listener.onScreenCaptureResume();
    }

    public void stopScreenCapture(Context context) {
        if (!capturing) return;
        capturing = false;
        if (listener != null) listener.onScreenCaptureStopped(0);
    }
}
