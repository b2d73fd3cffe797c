/*
 * Player states as a sealed class: four singletons with a readable description, plus ERROR, a
 * class whose description embeds the error it carries.
 */
package com.taltaria.jdcrmediaplayer.define

import androidx.annotation.Keep

/**
 * 播放器状态
 */
@Keep
sealed class JdcrPlayerState(val desc: String) {
    object IDLE : JdcrPlayerState("空闲")

    object PREPARING : JdcrPlayerState("准备中")

    object READY : JdcrPlayerState("已准备好")

    object ENDED : JdcrPlayerState("播放完成")

    class ERROR(val playError: JdcrPlayerError) : JdcrPlayerState("播放失败:$playError")
}
