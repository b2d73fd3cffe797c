/*
 * Enumerates exactly three values; declaration order sets each ordinal: IM 0, TASK 1, UNKNOWN 2.
 */
package com.melberix.lunar.coursemodule

enum class From {
    IM,
    TASK,

    /**
     * 未知
     */
    UNKNOWN;
}
