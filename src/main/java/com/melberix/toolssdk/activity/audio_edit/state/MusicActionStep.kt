/*
 * Holds one set of audio edit settings (speed and volume as percentages, fade flags and a
 * start/end range in milliseconds) and links to a previous and next step, so steps can form a
 * doubly linked chain. The copy constructor copies only the six values and leaves both links null,
 * while set copies the links as well. The factor methods turn the percentage fields into
 * multipliers, and equality and hashing cover all eight properties, links included.
 */
package com.melberix.toolssdk.activity.audio_edit.state

class MusicActionStep(
        /**
         * 音频速度
         */
        var speed: Int = 100,
        /**
         * 音频音量高低
         */
        var volume: Int = 100,
        /**
         * 音频淡入淡出 默认false
         */
        var fadeIn: Boolean = false,
        var fadeOut: Boolean = false,
        /**
         * 开始和结束时间
         */
        var startMs: Int = 0,
        var endMs: Int = -1,

        var preStep: MusicActionStep? = null,

        var nextStep: MusicActionStep? = null,

        ) {

    /**
     * Builds a detached copy: preStep and nextStep fall back to their null defaults.
     */
    constructor(musicActionStep: MusicActionStep) : this(
            musicActionStep.speed,
            musicActionStep.volume,
            musicActionStep.fadeIn,
            musicActionStep.fadeOut,
            musicActionStep.startMs,
            musicActionStep.endMs,
    )

    /**
     * A null argument resets every field to the constructor defaults and clears both links.
     */
    fun set(step: MusicActionStep?) {
        this.speed = step?.speed ?: 100
        this.volume = step?.volume ?: 100
        this.fadeIn = step?.fadeIn ?: false
        this.fadeOut = step?.fadeOut ?: false
        this.startMs = step?.startMs ?: 0
        this.endMs = step?.endMs ?: -1
        this.nextStep = step?.nextStep
        this.preStep = step?.preStep
    }

    /**
     * The result shrinks as speed grows: 100 gives 1.0, 200 gives 1.5 - 1.0 = 0.5, and 50 gives 1
     * + 50/100 = 1.5.
     */
    fun getSpeedFactor(): Double {
        return if (speed >= 100) (1.5 - speed / 200.0) else 1 + (100 - speed) / 100.0
    }

    /**
     * Example: volume 50 gives 0.5 and 100 gives 1.0.
     */
    fun getVolumeFactor(): Double {
        return volume.toDouble() / 100.0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is MusicActionStep)
            return false

        if (speed != other.speed)
            return false
        if (volume != other.volume)
            return false
        if (fadeIn != other.fadeIn)
            return false
        if (fadeOut != other.fadeOut)
            return false
        if (startMs != other.startMs)
            return false
        if (endMs != other.endMs)
            return false
        if (preStep != other.preStep)
            return false
        if (nextStep != other.nextStep)
            return false

        return true
    }

    /**
     * Combines the same eight properties that equals compares, each multiplied in with 31, so
     * equal steps hash alike.
     */
    override fun hashCode(): Int {
        var result = speed
        result = 31 * result + volume
        result = 31 * result + (if (fadeIn) 1 else 0)
        result = 31 * result + (if (fadeOut) 1 else 0)
        result = 31 * result + startMs
        result = 31 * result + endMs
        result = 31 * result + (preStep?.hashCode() ?: 0)
        result = 31 * result + (nextStep?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MusicActionStep(speed=$speed, volume=$volume, fadeIn=$fadeIn, fadeOut=$fadeOut, startMs=$startMs, endMs=$endMs"
    }
}
