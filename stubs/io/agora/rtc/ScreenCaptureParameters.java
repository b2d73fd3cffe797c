// Plain stand-in (Agora RTC 3.4.0, the served version, has no screen-capture parameters): the
// capture size, frame rate and bitrate that the app sets.
package io.agora.rtc;

public class ScreenCaptureParameters {
    public VideoCaptureParameters videoCaptureParameters;

    public static class VideoCaptureParameters {
        public int width = 1280, height = 720, framerate = 15, bitrate;
    }
}
