/*
 * Presence data; isOnline is true when any status value equals 1.
 */
package com.melberix.im.model

data class IMPresence(
    val publisherId: String = "",
    val extra: String? = "",
    val statusList: Map<String, Int>?
) {

    /**
     * A null or empty statusList yields false.
     */
    fun isOnline(): Boolean {
        var online = false
        statusList?.forEach {
            if (it.value == 1) {
                online = true
            }
        }
        return online
    }
}
