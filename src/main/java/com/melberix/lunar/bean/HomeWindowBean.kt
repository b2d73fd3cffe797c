/*
 * Pairs a PopUp with two Long ids that default to zero when omitted.
 */
package com.melberix.lunar.bean

data class HomeWindowBean(
    val packageId: Long = 0,
    val termId: Long = 0,
    val popUp: PopUp
)
