/*
 * Plays the correct-answer or wrong-answer sound for the helper's current node and then runs the
 * callback. The file name comes from the current node's interact data. A copy in the proxy cache
 * audio directory is used when it exists; otherwise the helper resolves the name to a URL. One
 * process-wide flag, isPalyingAudio, makes new calls return early while it is set. It is cleared
 * when MediaManager reports finish or error, on the empty-URL path, or by onDestroy.
 */
package com.melberix.interact_video.utils

import android.content.Context
import android.text.TextUtils
import cn.melberix.mediaplayer.HttpProxyCacheUtil
import com.melberix.utils.util.CuFileUtils
import com.melberix.interact_video.interact.InteractVideoViewHelper
import java.io.File

object AudioPlayerUtils {

    private var isPalyingAudio = false

    fun playStateSound(
        mContext: Context,
        isRight: Boolean,
        helper: InteractVideoViewHelper?,
        callback: () -> Unit
    ) {
        // A call made while the flag is set returns without ever running its callback.
        if (isPalyingAudio) return
        val audioCacheDir = HttpProxyCacheUtil.getCacheAudioPath(mContext)
        var playUrl = ""
        if (isRight) {
            // Only the correct-answer branch sets the flag, so a wrong-answer sound does not block
            // later calls.
            isPalyingAudio = true
            val correctSoundfFileName = helper?.currentNodeInfo?.timeNode?.interact?.correctSoundFilename
            if (!TextUtils.isEmpty(correctSoundfFileName)) {
                playUrl = if (CuFileUtils.isFileExists(audioCacheDir + File.separator + helper?.currentNodeInfo?.timeNode?.interact?.correctSoundFilename)) {
                    audioCacheDir + File.separator + helper?.currentNodeInfo?.timeNode?.interact?.correctSoundFilename
                } else {
                    helper?.getAudioUrlByFileName(helper.currentNodeInfo?.timeNode?.interact?.correctSoundFilename)
                        ?: ""
                }
            }
        } else {
            val wrongSoundfFileName = helper?.currentNodeInfo?.timeNode?.interact?.wrongSoundFilename
            if (!TextUtils.isEmpty(wrongSoundfFileName)) {
                playUrl = if (CuFileUtils.isFileExists(audioCacheDir + File.separator + helper?.currentNodeInfo?.timeNode?.interact?.wrongSoundFilename)) {
                    audioCacheDir + File.separator + helper?.currentNodeInfo?.timeNode?.interact?.wrongSoundFilename
                } else {
                    helper?.getAudioUrlByFileName(helper.currentNodeInfo?.timeNode?.interact?.wrongSoundFilename)
                        ?: ""
                }
            }
        }
        // A blank file name, a null helper or a name the helper cannot resolve all end here. The
        // callback runs before the flag is cleared, so a correct-answer call made from inside the
        // callback returns early.
        if (TextUtils.isEmpty(playUrl)) {
            callback.invoke()
            isPalyingAudio = false
            return
        }
        MediaManager.get()
            .playSound(mContext, playUrl, object : MediaManager.OnSoundListener {
                override fun onFinish() {
                    isPalyingAudio = false
                    callback.invoke()
                }

                override fun onError(msg: String) {
                    isPalyingAudio = false
                    callback.invoke()
                }

            })
    }

    /**
     * Only clears the flag; it does not stop MediaManager or cancel a pending listener.
     */
    fun onDestroy(){
        isPalyingAudio = false
    }
}
