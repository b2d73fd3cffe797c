/*
 * Builds centered popups that play one audio clip while they are shown, and keeps every shown one
 * in a shared map so that showing a new popup silences the rest. getAudioPopup wires show and
 * dismiss callbacks into the options. On show, it registers the popup, stops the other active
 * popups and starts playback; on dismiss, it stops playback and removes the entry. Playback reads
 * an AudioConfig, picks the source by its audioSource code and can route URLs through the video
 * cache proxy. Completion and error callbacks keep isAudioPlaying in step with the player.
 */
package com.melberix.lunar.dialog.pop.commonpopup

import android.content.Context
import android.media.MediaPlayer
import cn.melberix.cv.popup.CvPopup
import cn.melberix.cv.popup.core.PopupOptions
import cn.melberix.cv.popup.sample.CustomPopup
import com.melberix.cmvideo_cache.preload.PreloadVideoCacheManager
import com.melberix.lunar.MainApplication
import com.melberix.lunar.assist.utils.SingleAudioPlayer
import com.melberix.lunar.coursemodule.utils.AudioPlayer
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * 通用音频弹窗
 **/
class CvAudioCenterPopupView(context: Context, popupViewParams: PopupViewParams) : CvCommonCenterPopupViewV2(context, popupViewParams) {
    /**
     * Shared across all instances. Entries are added only in the show callback and removed only in
     * the dismiss callback, so it holds just the popups currently on screen.
     */
    companion object{
        val activeAudioPopups = ConcurrentHashMap<CustomPopup, CvAudioCenterPopupView>()

        /**
         * A null context builds nothing and returns null, and the options are left without
         * callbacks.
         */
        fun getAudioPopup(context: Context?=null,
                          options: PopupOptions = CvCommonCenterPopupViewV2.getDefaultPopupOptions(),
                          viewParams: PopupViewParams = PopupViewParams(),
                          audioConfig: AudioConfig? = null,
                          popupDisplayImp: PopupDisplayInterface? = null,): CustomPopup? {

            // The callbacks capture this variable and dereference it with !!. It is assigned only
            // after they are registered, so the popup must be shown after this method returns.
            var audioPopup : CustomPopup? = null

            context?.let {
                //音频实例化
                val audioView = CvAudioCenterPopupView(context,viewParams).apply {
                    this.audioConfig = audioConfig
                    this.popupInterface = popupDisplayImp
                }

                // Registering before stopping the others is harmless because
                // stopAllOtherAudioPopups skips the current popup by equality. Playback starts
                // last, so the new clip is not cut off.
                options.setOnShowCallback {
                    //弹窗添加到激活弹窗中，stopAllOtherAudioPopups依赖activeAudioPopups
                    activeAudioPopups[audioPopup!!] = audioView
                    //关闭其他音频弹窗音频播放
                    stopAllOtherAudioPopups(audioPopup!!)
                    audioView.startAudioPlayback()
                }

                // Playback is stopped before removal, so a dismissed popup never stays in the map
                // while playing.
                options.setOnDismissCallback {
                    //关闭当前弹窗音频播放
                    audioView.stopAudioPlayback()
                    //弹窗从激活弹窗中移除，已关闭的弹窗不需要关闭音频播放
                    activeAudioPopups.remove(audioPopup)
                }

                //通过中转弹窗，触发setOnShowCallback方法调用
                audioPopup = CvPopup.with(context)
                        .config(options)
                        .asCustom(audioView)
            }
            return audioPopup
        }

        /**
         * 显示弹窗
         **/
        fun showAudioPopup(context: Context? = null,
                           options: PopupOptions = CvCommonCenterPopupViewV2.getDefaultPopupOptions(),
                           viewParams: PopupViewParams = PopupViewParams(),
                           audioConfig: AudioConfig? = null,
                           popupDisplayImp: PopupDisplayInterface? = null): CustomPopup? {
            // Returns the result of show(), or null without showing anything when the context is
            // null.
            return getAudioPopup(
                    context = context,
                    options = options,
                    viewParams = viewParams,
                    audioConfig = audioConfig,
                    popupDisplayImp = popupDisplayImp
            )?.show()
        }

        /**
         * 关闭所有其他弹窗的音频播放
         */
        fun stopAllOtherAudioPopups(currentPopup: CustomPopup) {
            // Iterating a ConcurrentHashMap does not throw if a dismiss removes an entry during
            // the loop.
            activeAudioPopups.forEach { (popup, popupView) ->
                if (popup != currentPopup) {
                    popupView.stopAudioPlayback()
                }
            }
        }
    }

    //AudioConfig配置类，支持音频播放配置
    class AudioConfig private constructor() {
        /**
         * The last setter called wins: setAudioUrl(u) followed by setRawResource(5) plays resource
         * 5. Code 2 has no setter here. Any code other than 0, 1 or 2 reaches the else branch and
         * reports an error.
         */
        var audioSource: Int = 0  // 0: audioUrl, 1: rawResource, 2: localFile
        var audioUrl: String? = null
        var rawResourceId: Int? = null
        var localFilePath: String? = null
        var completionCallback: (() -> Unit)? = null
        var errorCallback: ((Exception) -> Unit)? = null
        /**
         * Read only on the URL path, where every strategy except NONE takes the same proxy route.
         */
        var enableCache: Boolean = true  // 是否启用缓存
        var cacheStrategy: CacheStrategy = CacheStrategy.MEMORY_AND_DISK  // 缓存策略

        // 缓存策略枚举
        enum class CacheStrategy {
            NONE,           // 不缓存
            MEMORY_ONLY,    // 仅内存缓存
            DISK_ONLY,      // 仅磁盘缓存
            MEMORY_AND_DISK // 内存+磁盘缓存
        }

        companion object {
            /**
             * The constructor is private, so instances come only from create().
             */
            fun create(): AudioConfig = AudioConfig()
        }

        infix fun setAudioUrl(audioUrl: String?): AudioConfig = apply {
            this.audioUrl = audioUrl
            this.audioSource = 0
        }

        infix fun setRawResource(resourceId: Int): AudioConfig = apply {
            this.rawResourceId = resourceId
            this.audioSource = 1
        }

    }

    //音频播放控制
    var audioPlayer: AudioPlayer? = null
    /**
     * Guards against a second start and makes stop a no-op when nothing is playing.
     */
    var isAudioPlaying: Boolean = false
    var audioConfig: AudioConfig? = null
    private var popupInterface: PopupDisplayInterface? = null


    /**
     * 开始音频播放
     */
    fun startAudioPlayback() {
        // Without a config, nothing plays and no callback fires.
        audioConfig?.let { config ->
            //防止重复播放
            if (isAudioPlaying) return
            // Obtained from SingleAudioPlayer on every start rather than created per popup.
            audioPlayer = SingleAudioPlayer.player

            try {
                when (config.audioSource) {
                    0 -> { // audioUrl
                        // A null or empty URL plays nothing, leaves the flag false and fires no
                        // error callback.
                        config.audioUrl?.let { url ->
                            if (url.isNotEmpty()) {
                                //处理缓存
                                val cacheAudioUrl = if (config.enableCache && config.cacheStrategy != AudioConfig.CacheStrategy.NONE) getCacheAudio(url) ?: "" else url
                                audioPlayer?.startPlay(
                                        voicePath = cacheAudioUrl,
                                        listener = createCompletionListener(),
                                        errorCallback = createErrorCallback()
                                )
                                isAudioPlaying = true
                            }
                        }
                    }
                    1 -> { // rawResource
                        config.rawResourceId?.let { resourceId ->
                            audioPlayer?.startPlay(
                                    resId = resourceId,
                                    listener = createCompletionListener(),
                                    errorCallback = createErrorCallback()
                            )
                            isAudioPlaying = true
                        }
                    }
                    2 -> { // localFile
                        config.localFilePath?.let { filePath ->
                            audioPlayer?.startPlay(
                                    voicePath = filePath,
                                    listener = createCompletionListener(),
                                    errorCallback = createErrorCallback()
                            )
                            isAudioPlaying = true
                        }
                    }
                    else -> {
                        // Cleared so that a later start is not blocked by the duplicate guard.
                        isAudioPlaying = false
                        audioConfig?.errorCallback?.invoke(Exception("Invalid audio source"))
                    }
                }

            } catch (e: Exception) {
                // Catches only exceptions thrown synchronously by startPlay. Later playback
                // failures arrive through createErrorCallback instead.
                e.printStackTrace()
                isAudioPlaying = false
                audioConfig?.errorCallback?.invoke(e)
            }
        }
    }

    /**
     * 停止音频播放
     */
    fun stopAudioPlayback() {
        // The finally block clears the flag even when stop or reset throws, so the next start is
        // not blocked.
        if (isAudioPlaying) {
            try {
                audioPlayer?.stop()
                audioPlayer?.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                isAudioPlaying = false
            }
        }
    }

    /**
     * 创建完成监听器
     */
    fun createCompletionListener(): MediaPlayer.OnCompletionListener {
        // A new listener is created on each start. It holds the view only weakly, so the player
        // does not keep a closed popup alive.
        return MediaOnCompletionListener(WeakReference(this))
    }

    /**
     * 创建错误回调
     */
    fun createErrorCallback(): (() -> Unit) {
        // Unlike the completion listener, this lambda captures the view strongly.
        return {
            isAudioPlaying = false
            audioConfig?.errorCallback?.invoke(Exception("Audio playback error"))
        }
    }

    /**
     * 获取缓存资源
     * @param url 资源链接
     * @return 缓存链接
     **/
    fun getCacheAudio(url: String?): String? {
        //1.音频播放，先进行视频缓存匹配
        return PreloadVideoCacheManager.getProxy(MainApplication.context).getProxyUrl(url)
    }

    /**
     * 弹窗显示接口
     */
    interface PopupDisplayInterface

    /**
     * 音频播放完成监听静态类
     **/
    class MediaOnCompletionListener(private val audioViewWeakRef: WeakReference<CvAudioCenterPopupView>) :
        MediaPlayer.OnCompletionListener {
        override fun onCompletion(player: MediaPlayer?) {
            // If the view has been collected, completion is ignored.
            val popupView = audioViewWeakRef.get() ?: return
            popupView.isAudioPlaying = false
            popupView.audioConfig?.completionCallback?.invoke()
        }
    }
}
