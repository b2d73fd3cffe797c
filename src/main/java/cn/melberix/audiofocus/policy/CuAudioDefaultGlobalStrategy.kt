/*
 * Constant object whose focusGain the manager logs in initLog.
 */
package cn.melberix.audiofocus.policy

import android.media.AudioManager

/**
 * 默认全局策略：App内的播放申请长期独占焦点（AUDIOFOCUS_GAIN）
 */
object CuAudioDefaultGlobalStrategy {
    const val focusGain: Int = AudioManager.AUDIOFOCUS_GAIN
}
