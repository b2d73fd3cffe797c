/*
 * Relays ScreenRecorder callbacks, which arrive on its worker thread, to the listener through
 * main-thread posts, and writes helper.duration in milliseconds directly on the calling thread.
 */
package com.melberix.lunar.sdk.screenrecorder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melberix.cmlog.CMLog
import java.io.File

/**
 * 录屏编码器回调：在主线程把开始、录制秒数、音量、结束转给录屏监听，并记下时长；出错时删掉没写完的文件。
 */
internal class NewRecorderCallback(
    private val output: File,
    private val context: Context,
    private val helper: ScreenRecorderHelper
) : ScreenRecorder.Callback {
    private val main = Handler(Looper.getMainLooper())
    private var lastSecond = -1
    private var lastLevelAt = 0L

    override fun onStart() {
        main.post { helper.screenRecordConfigInfo.iScreenRecordListener?.onStartRecord() }
    }

    override fun onRecording(presentationTimeUs: Long) {
        helper.duration = presentationTimeUs / 1000
        // Posts only when the whole second changes: 1,000,000 µs and 1,999,999 µs both give 1, so
        // onRecordTime(1) is sent once.
        val second = (presentationTimeUs / 1_000_000).toInt()
        if (second != lastSecond) {
            lastSecond = second
            main.post { helper.screenRecordConfigInfo.iScreenRecordListener?.onRecordTime(second) }
        }
    }

    override fun onAudioLevel(level: Float) {
        // 至多每 100 ms 通知一次
        val now = System.currentTimeMillis()
        // For example, calls at 0, 50 and 120 ms: 50 is dropped, and 120 passes because it is
        // measured from the last sent call at 0.
        if (now - lastLevelAt < 100) return
        lastLevelAt = now
        main.post { helper.screenRecordConfigInfo.iScreenRecordListener?.onAudioLevel(level) }
    }

    override fun onStop(error: Throwable?) {
        if (error != null) {
            CMLog.createCustomLog().addIndex("error", error.localizedMessage).commitLog("录屏失败")
            output.delete()
        }
        main.post { helper.screenRecordConfigInfo.iScreenRecordListener?.onStopRecord() }
    }
}
