package com.melberix.toolssdk.model.dsbridge

data class RecordOption(val duration: Long?, val sampleRate: Number?, val audioType: String?) {
    /** 只支持 amr 和 aac, 其余按 aac */
    val audioTypeSafe: String get() = if (audioType == "amr") "amr" else "aac"
    val isAudioTypeAmr: Boolean get() = audioTypeSafe == "amr"
}
