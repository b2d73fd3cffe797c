/*
 * Scores the device's hardware out of 100 and maps the total to a HIGH, MIDDLE or LOW level. init
 * stores the application context and starts a one-time background preload that caches the GPU
 * version string. classify reads CPU, RAM, API level and the cached GPU version into a
 * DeviceSpecs. computeTotalScore then adds capped CPU (45), memory (35), GPU (10) and system (10)
 * parts, and scoreToLevel turns the sum into a level.
 */
package com.melberix.lunar.util.perform

import android.content.Context
import android.util.Log
import com.melberix.utils.util.CuThreadUtils
import com.melberix.utils.util.CuUtils
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object DevicePerformanceClassifier {

    enum class PerformanceLevel { HIGH, MIDDLE, LOW
        ;

        /**
         * Lowercased constant name, e.g. HIGH prints as "high".
         */
        override fun toString(): String = name.lowercase(Locale.ROOT)
    }

    data class ClassifyResult(
        val specs: DeviceInfoUtils.DeviceSpecs,
        val level: PerformanceLevel,
        val totalScore: Int,
    )

    @JvmField
    var appContext: Context? = null

    @JvmField
    val cachedGpuVersion = AtomicReference<String?>(null)

    @JvmField
    val preloadStarted = AtomicBoolean(false)

    @JvmField
    val preloadInFlight = AtomicBoolean(false)

    fun init(context: Context) {
        // The context is replaced on every call, but the preload below runs only for the first
        // init.
        appContext = context.applicationContext
        if (!preloadStarted.compareAndSet(false, true)) return
        runPreload()
    }

    fun runPreload() {
        // Collapses overlapping preload requests into one task. The flag is cleared in finally, so
        // classify can start another attempt later.
        if (!preloadInFlight.compareAndSet(false, true)) return
        CuThreadUtils.getIoPool().submit {
            try {
                val ctx = appContext ?: CuUtils.getApp() // 兜底
                // 只预热 GPU 版本
                val gpu = DeviceInfoUtils.getGpuVersion()
                // If getGpuVersion returns null, the cache stays empty and each classify call
                // requests another preload.
                cachedGpuVersion.set(gpu)
            } catch (t: Throwable) {
                Log.w("DeviceClassifier", "preload failed", t)
            } finally {
                preloadInFlight.set(false)
            }
        }
    }

    fun classify(): ClassifyResult {
        val ctx = appContext ?: CuUtils.getApp() // 兜底
        // 若预热未命中，这里保守调用（不追求绝对性能，只是兜底）
        val gpu = cachedGpuVersion.get() ?: run {
            // 触发一次预热逻辑
            runPreload()
            null // 本次不使用 GPU 信息
        }

        val specs = DeviceInfoUtils.DeviceSpecs(
            cpuCores = DeviceInfoUtils.getCpuCoreCount(),
            cpuMaxFreqMhz = DeviceInfoUtils.getCpuMaxFreqMhz(),
            is64Bit = DeviceInfoUtils.is64Bit(),
            ramGb = DeviceInfoUtils.getTotalRamGb(ctx),
            gpuVersion = gpu,
            apiLevel = DeviceInfoUtils.getAndroidApiLevel(),
            memoryClassMb = DeviceInfoUtils.getMemoryClassMb(ctx),
        )
        Log.d("DeviceClassifier", "DeviceSpecs: $specs")
        val total = computeTotalScore(specs)
        val level = scoreToLevel(total)
        Log.d("DeviceClassifier", "level: $level DeviceScore: $total")
        return ClassifyResult(specs, level, total)
    }

    fun computeTotalScore(specs: DeviceInfoUtils.DeviceSpecs): Int {
        val maxCpuScore = 45
        val maxGpuScore = 10
        val maxMemScore = 35
        val maxSystemScore = 10

        val cpuScore = computeCpuScore(specs)
        // The raw CPU score ranges from 15 to 80 and is rescaled to 45 with integer division. For
        // example, 2400 MHz, 8 cores and 64-bit give 20+25+15=60, then 60*45/80=33.
        val cpuScope = (cpuScore * maxCpuScore / 80).coerceIn(0, maxCpuScore)

        val gpuScope = fetchGpuScore(specs)

        val memScope = computeMemoryScore(specs.ramGb)

        val systemScope = computeSystemScore(specs.apiLevel)
        Log.d(
            "DeviceClassifier",
            """
            maxCpuScore: $maxCpuScore, cpuScope: $cpuScope
            maxMemScore: $maxMemScore, memScope: $memScope
            maxGpuScore: $maxGpuScore, gpuScope: $gpuScope
            maxSystemScore: $maxSystemScore, systemScope: $systemScope
            """,
        )
        // Continuing that example with 8 GB RAM (28), OpenGL ES 3.2 (10) and API 33 (10) gives 81,
        // which is HIGH.
        return cpuScope + memScope + gpuScope + systemScope
    }

    fun computeCpuScore(specs: DeviceInfoUtils.DeviceSpecs): Int {
        // An unknown frequency (-1) scores the same as the lowest band.
        val freqScore = when (specs.cpuMaxFreqMhz) {
            -1 -> 5
            in 0..1499 -> 5
            in 1500..1999 -> 10
            in 2000..2499 -> 20
            in 2500..2999 -> 30
            else -> 40
        }
        val coreScore = when (specs.cpuCores) {
            in 0..3 -> 5
            in 4..5 -> 10
            in 6..7 -> 20
            else -> 25
        }
        val archScore = if (specs.is64Bit) 15 else 5
        return freqScore + coreScore + archScore
    }

    fun computeMemoryScore(ramGb: Float): Int = when {
        // Each bound is exclusive, so exactly 8 GB falls in the 28-point band.
        ramGb < 4 -> 4
        ramGb < 6 -> 11
        ramGb < 8 -> 21
        ramGb < 12 -> 28
        else -> 35
    }

    fun fetchGpuScore(specs: DeviceInfoUtils.DeviceSpecs): Int {
        val gv = specs.gpuVersion ?: return 0
        val m = parseOpenGlEsVersion(gv) ?: return 0
        return gpuScoreFromOpenGlVersion(m.first, m.second)
    }

    fun parseOpenGlEsVersion(gpuVersion: String): Pair<Int, Int>? {
        // find takes the first match anywhere in the string. For example, "OpenGL ES 3.2 V@..."
        // yields (3, 2).
        val regex = Regex("OpenGL ES (\\d+)\\.(\\d+)")
        val match = regex.find(gpuVersion)
        // Returns null if there is no match or if either number does not fit in an Int.
        return match?.groupValues?.get(1)?.toIntOrNull()?.let { major ->
            val minor = match.groupValues[2].toIntOrNull() ?: return null
            major to minor
        }
    }

    fun computeSystemScore(apiLevel: Int): Int = when (apiLevel) {
        in 0..27 -> 3
        in 28..29 -> 5
        in 30..32 -> 7
        else -> 10
    }

    fun scoreToLevel(score: Int): PerformanceLevel = when {
        score >= 75 -> PerformanceLevel.HIGH
        // Totals from 45 to 74 are MIDDLE. Anything below 45 is LOW.
        score >= 45 -> PerformanceLevel.MIDDLE
        else -> PerformanceLevel.LOW
    }

    fun gpuScoreFromOpenGlVersion(major: Int, minor: Int): Int = when {
        major >= 4 -> 10
        // 3.2 and above get the full 10. 3.0 and 3.1 get 7, any 2.x gets 4, and older versions get
        // 0.
        major == 3 && minor >= 2 -> 10
        major == 3 && minor in 0..1 -> 7
        major == 2 -> 4
        else -> 0
    }
}
