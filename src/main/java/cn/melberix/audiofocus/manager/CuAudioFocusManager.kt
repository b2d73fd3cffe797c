/*
 * Static holder, in the companion, of the AudioManager, strategy and log reporter. initCore stores
 * state only while enabled; disableSdk clears it once and blocks later initCore calls; initLog
 * works in either state.
 */
package cn.melberix.audiofocus.manager

import android.content.Context
import android.media.AudioManager
import cn.melberix.audiofocus.interfaces.ICuAudioFocusReportLog
import cn.melberix.audiofocus.policy.CuAudioDefaultGlobalStrategy

/**
 * App级音频焦点管理：initCore 取得 AudioManager 和全局策略，initLog 接上日志上报，
 * 远程配置 closeAudioFocus 时 disableSdk 关闭整个SDK。
 */
class CuAudioFocusManager private constructor() {

    companion object {
        private var audioManager: AudioManager? = null
        private var strategy: CuAudioDefaultGlobalStrategy? = null
        private var reporter: ICuAudioFocusReportLog? = null
        private var logEnabled = false

        @Volatile
        var isEnabled = true
            private set

        @JvmStatic
        fun initCore(context: Context, strategy: CuAudioDefaultGlobalStrategy) {
            if (!isEnabled) return
            // as? yields null instead of throwing when the service is not an AudioManager.
            audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            this.strategy = strategy
        }

        @JvmStatic
        fun initLog(enable: Boolean, reportLog: ICuAudioFocusReportLog?) {
            logEnabled = enable
            reporter = reportLog
            // Values come from current state, so calling initLog before initCore reports "null"
            // for both.
            log("init", "focusGain" to "${strategy?.focusGain}", "mode" to "${audioManager?.mode}")
        }

        /**
         * 关闭SDK：释放AudioManager和策略，之后 initCore 不再生效
         */
        @JvmStatic
        fun disableSdk() {
            // A second call returns here, so the disable event is logged at most once.
            if (!isEnabled) return
            isEnabled = false
            audioManager = null
            strategy = null
            log("disable")
        }

        private fun log(event: String, vararg extra: Pair<String, String>) {
            // Nothing is sent unless logging is enabled and a reporter is set; the event name sits
            // under the key "event", followed by the extras.
            if (logEnabled) reporter?.report(mapOf("event" to event, *extra))
        }
    }
}
