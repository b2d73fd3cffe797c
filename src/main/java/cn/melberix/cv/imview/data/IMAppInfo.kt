/*
 * Holds app-level IM settings, and every field has a default.
 */
package cn.melberix.cv.imview.data

data class IMAppInfo(
    val appName: String? = null,
    val isPad: Boolean = false,
    val useNewOnline: Boolean? = false
)
