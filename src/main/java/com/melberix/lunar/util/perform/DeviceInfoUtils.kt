/*
 * Gathers hardware and platform facts: CPU core count and peak frequency from sysfs, 64-bit ABI
 * support, total RAM and the per-app heap class from ActivityManager, the GL version string from a
 * throwaway EGL context, and the API level. Each getter is stateless and independent of the
 * others, so they can be called in any order. The RAM helpers build on each other, going from
 * bytes to MB to GB. DeviceSpecs holds one snapshot of these values and renders it as text.
 */
package com.melberix.lunar.util.perform

import android.app.ActivityManager
import android.content.Context
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build
import com.melberix.utils.util.CuFileIOUtils
import com.melberix.utils.util.CuUtils
import java.io.File

/**
 * 获取 CPU / RAM / GPU 等设备信息。
 * 可通过 getAndroidApiLevel 与 getMemoryClassMb 做版本与内存判断。
 */
object DeviceInfoUtils {

    /**
     * CPU 核心数。
     */
    fun getCpuCoreCount(): Int = Runtime.getRuntime().availableProcessors()


    /**
     * 读取系统最大 CPU 频率（单位 MHz），失败返回 -1。
     */
    fun getCpuMaxFreqMhz(): Int {
        val cpuDir = File("/sys/devices/system/cpu")
        // The name filter also admits entries that are not per-core directories. Any entry without
        // a readable cpufreq/cpuinfo_max_freq file is skipped below. If the directory cannot be
        // listed, the result is an empty array, so the method returns -1.
        val cpus = cpuDir.listFiles { _, name -> name != null && name.startsWith("cpu") } ?: emptyArray()
        var maxFreqKhz = 0L

        for (cpu in cpus) {
            val freqFile = File(cpu, "cpufreq/cpuinfo_max_freq")
            if (!freqFile.canRead()) continue

            try {
                val freqStr = CuFileIOUtils.readFile2String(freqFile)
                // Only the first line is parsed. Blank or non-numeric content gives null and is
                // ignored, so one bad core never discards the maximum already found on other
                // cores.
                val freqValue = freqStr?.lineSequence()?.firstOrNull()?.trim()?.toLongOrNull()
                
                // Cores can report different limits, so the highest reading across all cores wins.
                if (freqValue != null && freqValue > maxFreqKhz) {
                    maxFreqKhz = freqValue
                }
            } catch (e: Exception) {
                continue
            }
        }

        // The sysfs value is in kHz, and integer division truncates: for example, 2841600 kHz
        // becomes 2841 MHz. A maximum of 0 means no core gave a positive reading.
        return if (maxFreqKhz > 0) (maxFreqKhz / 1000).toInt() else -1
    }


    /**
     * 设备是否 64 位。
     */
    fun is64Bit(): Boolean =
        Build.SUPPORTED_ABIS?.any { it == "arm64-v8a" || it == "x86_64" } ?: false

    /**
     * 物理内存总量（字节）。
     */
    fun getTotalRamBytes(context: Context): Long =
        (context.applicationContext ?: CuUtils.getApp())
            .getSystemService(Context.ACTIVITY_SERVICE)
            .let { it as? ActivityManager }
            ?.let { ActivityManager.MemoryInfo().also { info -> it.getMemoryInfo(info) } }
            ?.totalMem ?: 0L

    /**
     * 物理内存总量（MB），约 4096 = 4GB，8192 = 8GB，12288 = 12GB。
     */
    fun getTotalRamMb(context: Context): Long = getTotalRamBytes(context) / (1024 * 1024)

    /**
     * 物理内存总量（GB），保留两位小数。
     */
    fun getTotalRamGb(context: Context): Float =
        (Math.rint(getTotalRamMb(context) / 1024.0 * 100) / 100.0).toFloat()

    /**
     * 获取 GPU 版本字符串（来自 GLES 的 GL_VERSION），例如 "OpenGL ES 3.2"，失败返回 null。
     */
    fun getGpuVersion(): String? {
        // Every call builds and destroys a new EGL context; nothing is cached between calls.
        return fetchGpuVersionFromEgl()
    }

    /**
     * 创建临时的 EGL pbuffer 上下文读取 GL_VERSION，结束后释放所有 EGL 资源。
     */
    fun fetchGpuVersionFromEgl(): String? {
        var display = EGL14.EGL_NO_DISPLAY
        var eglContext: EGLContext = EGL14.EGL_NO_CONTEXT
        var eglSurface: EGLSurface = EGL14.EGL_NO_SURFACE
        var config: EGLConfig?
        return try {
            // The display must be initialized before configs can be chosen. The array receives the
            // EGL major and minor version at indices 0 and 1.
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            if (display == EGL14.EGL_NO_DISPLAY) return null
            val version = IntArray(2)
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) return null
            val configAttribs = intArrayOf(
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val numConfigs = IntArray(1)
            // Asks for one config that can render OpenGL ES 2 into a pbuffer. A failed call or
            // zero matches ends with null.
            if (!EGL14.eglChooseConfig(
                    display, configAttribs, 0,
                    configs, 0, configs.size, numConfigs, 0
                ) || numConfigs[0] == 0
            ) return null
            config = configs[0] ?: return null
            val surfaceAttribs = intArrayOf(
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
            )
            // A 1x1 offscreen pbuffer exists only so the context can be made current, because
            // glGetString needs a current context on this thread.
            eglSurface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0)
            if (eglSurface == EGL14.EGL_NO_SURFACE) return null
            val contextAttribs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
            eglContext =
                EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0)
            if (eglContext == EGL14.EGL_NO_CONTEXT) return null
            if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) return null
            // The string comes from the driver behind the new context. It becomes the try's value,
            // and the finally block still runs before returning.
            GLES20.glGetString(GLES20.GL_VERSION)
        } catch (_: Throwable) {
            null
        } finally {
            // This runs on every exit, including the early returns inside try. The context is
            // unbound before the surface and context are destroyed. eglTerminate runs whenever a
            // display was obtained, even if initialization failed.
            if (display != EGL14.EGL_NO_DISPLAY) {
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                }
                if (eglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, eglSurface)
                }
                if (eglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, eglContext)
                }
                EGL14.eglTerminate(display)
            }
        }
    }

    /**
     * Android API 等级（SDK_INT）。
     */
    fun getAndroidApiLevel(): Int = Build.VERSION.SDK_INT

    /**
     * 当前应用的堆内存上限（memoryClass），单位 MB，获取失败返回 0。
     */
    fun getMemoryClassMb(context: Context): Int =
        (context.applicationContext ?: CuUtils.getApp())
            .getSystemService(Context.ACTIVITY_SERVICE)
            .let { it as? ActivityManager }
            ?.memoryClass ?: 0

    /**
     * 设备规格信息类，用于保存和比较设备规格
     */
    data class DeviceSpecs(
        val cpuCores: Int,
        val cpuMaxFreqMhz: Int,
        val is64Bit: Boolean,
        val ramGb: Float,
        val gpuVersion: String?,
        val apiLevel: Int,
        private val memoryClassMb: Int,
    ) {
        /**
         * When the frequency is -1, its slot is left empty. The raw string is not trimmed, so its
         * indentation and surrounding newlines stay in the output.
         */
        override fun toString(): String {
            return """
                CPU: $cpuCores 核, ${if (cpuMaxFreqMhz > 0) "${cpuMaxFreqMhz} MHz" else ""}, 64-bit: $is64Bit
                RAM: $ramGb GB
                GPU Version: $gpuVersion
                API: $apiLevel
                Memory Class: $memoryClassMb MB
                """
        }
    }

}
