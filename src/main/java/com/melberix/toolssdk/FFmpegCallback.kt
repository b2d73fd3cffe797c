/*
 * Exposes one shared CallBack that hands FFmpeg work straight to FFmpegKit, so callers use the
 * interface and not the library.
 */
package com.melberix.toolssdk

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig

object FFmpegCallback {

    val callBack: CallBack = object : CallBack {

        override fun execute(command: String) {
            // FFmpegKit.execute runs synchronously, and the session it returns is dropped, so
            // callers get no return code.
            FFmpegKit.execute(command)
        }

        override fun getSafParameterForRead(context: Context, selectedFileUri: Uri): String {
            return FFmpegKitConfig.getSafParameterForRead(context, selectedFileUri)
        }
    }

    interface CallBack {
        fun execute(command: String)
        fun getSafParameterForRead(context: Context, selectedFileUri: Uri): String
    }
}
