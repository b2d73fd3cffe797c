/*
 * Message data; only elapsed_time is mutable, and it defaults to -1.
 */
package com.melberix.im.model

data class IMMessage(
    val id: String = "",
    val extra: String? = "",
    val fromId: String? = "",
    val targetId: String? = "",
    val sentTime: Long? = 0,
    val content: String? = "",
    var elapsed_time:Long? = -1,
)
