// Stand-in (host: native code): the result of a command, always a failure.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    public int getReturnCode() {
        return 1;
    }
}
