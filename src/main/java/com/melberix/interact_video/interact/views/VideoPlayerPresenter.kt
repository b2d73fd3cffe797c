/*
 * A process-wide singleton that points a CMVideoView at a URL and starts it. It remembers the last
 * URL set on each player, keyed by the player's hashCode. Entries are only added or overwritten,
 * never removed.
 */
package com.melberix.interact_video.interact.views

import android.text.TextUtils
import cn.melberix.mediaplayer.core.player.CMVideoView
import java.net.URL

object VideoPlayerPresenter {
    private val urlMap = mutableMapOf<Int, String>()
    fun setupVideoUrl(videoPlayer: CMVideoView, videoUrl: String, startPosition: Long = 0) {
        if (TextUtils.isEmpty(videoUrl)) return
        // The key is the hash code, so the URL is stored per player instance and not per URL.
        urlMap[videoPlayer.hashCode()] = videoUrl
        videoPlayer.changeUrl(videoUrl)
        // Any negative start, such as -1, begins playback at 0.
        if (startPosition < 0)
            videoPlayer.currentPosition = 0L//-1时从0开始
        else
            videoPlayer.currentPosition = startPosition
        videoPlayer.start()
    }

    fun getVideoUrl(videoPlayer: CMVideoView?): String? {
        // A null player maps to key -1; a player that was never set up gets an empty string, not
        // null.
        val key = videoPlayer?.hashCode() ?: -1
        return if (urlMap.containsKey(key)) urlMap[videoPlayer?.hashCode() ?: -1] else ""
    }

    fun checkVideoUrl(url1: String, url2: String): Boolean {
        val prot1 = URL(url1).protocol
        val prot2 = URL(url2).protocol
        return if (prot1 == prot2) {
            url1 == url2
        } else {
            try {
                val startIndex1 = url1.length - 26
                val endIndex1 = url1.length
                val str1 = url1.substring(startIndex1, endIndex1)
                val startIndex2 = url2.length - 26
                val endIndex2 = url2.length
                val str2 = url2.substring(startIndex2, endIndex2)
                str1 == str2
            } catch (e: Throwable) {
                false
            }
        }
    }
}
