/*
 * Five quality levels, numbered from EXCELLENT at 0 to DIE at 4.
 */
package com.melberix.lunar.livemodule.data

enum class LivePlayStreamQualityLevel(private val level: Int) {
    EXCELLENT(0),
    GOOD(1),
    MEDIUM(2),
    BAD(3),
    DIE(4)
}
