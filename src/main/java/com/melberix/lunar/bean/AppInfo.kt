/*
 * Records the user, system, app and system versions, and volume.
 */
package com.melberix.lunar.bean

/**
 * Unlike the response types, every field here is non-null.
 */
data class AppInfo(
    val user_id: String,
    val sys: String,
    val app_ver: String,
    val sys_ver: String,
    val volume: Int
)
