// Stand-in (host: native code). FFmpegKit runs the native ffmpeg library, which is not available
// here; every command reports failure (return code 1) and produces no output file.
package com.arthenica.ffmpegkit;

public class FFmpegKit {
    public static FFmpegSession execute(String command) {
        return new FFmpegSession();
    }
}
