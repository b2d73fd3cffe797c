/*
 * Decides whether media is picked through the system picker and which runtime permissions to
 * request. The answer depends on the API level and on a storage-optimization flag persisted in
 * SPUtil preferences. The permission builders reuse the picker decision, so the two always agree.
 */
package com.melberix.lunar.util

import android.Manifest
import android.os.Build
import com.prinetia.xzz.utils.SPUtil

object MediaPickerPolicy {
    private const val MEDIA_PICKER_STORAGE_OPTIMIZATION_ENABLED =
        "storageOptimizationEnabled"

    /**
     * The flag is persisted in the NAME_COURSE preferences and defaults to true when it was never
     * set.
     */
    var isStorageOptimizationEnabled: Boolean
        get() = SPUtil.getInstance(SPUtil.NAME_COURSE)
            .getBoolean(MEDIA_PICKER_STORAGE_OPTIMIZATION_ENABLED, true)
        set(value) {
            SPUtil.getInstance(SPUtil.NAME_COURSE)
                .put(MEDIA_PICKER_STORAGE_OPTIMIZATION_ENABLED, value)
        }

    /**
     * A call with no arguments resolves to this overload instead of the defaulted one, and both
     * give the same result.
     */
    fun shouldUseSystemPicker(): Boolean =
        shouldUseSystemPicker(Build.VERSION.SDK_INT, isStorageOptimizationEnabled)

    /**
     * This is true only on API 33 or newer with the flag on. For example, SDK 32 with the flag on
     * gives false.
     */
    fun shouldUseSystemPicker(
        sdkInt: Int = Build.VERSION.SDK_INT,
        optimizationEnabled: Boolean = isStorageOptimizationEnabled,
    ): Boolean = sdkInt >= Build.VERSION_CODES.TIRAMISU && optimizationEnabled

    /**
     * There are three cases. When the system picker is used, no permissions are needed. On API 33+
     * with the flag off, only READ_MEDIA_IMAGES is requested. Below API 33, both legacy read and
     * write storage permissions are requested.
     */
    fun buildImagePermissions(
        sdkInt: Int = Build.VERSION.SDK_INT,
        optimizationEnabled: Boolean = isStorageOptimizationEnabled,
    ): Array<String> = when {
        shouldUseSystemPicker(sdkInt, optimizationEnabled) -> emptyArray()
        sdkInt >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else -> arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    fun buildWriteStoragePermissions(sdkInt: Int = Build.VERSION.SDK_INT): Array<String> =
        if (sdkInt >= Build.VERSION_CODES.Q) {
            emptyArray()
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
}
