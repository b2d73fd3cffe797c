// Stand-in (host: native code): the "saf:" parameter FFmpegKit uses to read a content uri.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;

public class FFmpegKitConfig {
    public static String getSafParameterForRead(Context context, Uri uri) {
        return "saf:" + uri;
    }
}
