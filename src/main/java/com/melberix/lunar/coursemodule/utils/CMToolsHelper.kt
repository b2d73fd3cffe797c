package com.melberix.lunar.coursemodule.utils

/**
 * Maps each work type to its string value; NEKO becomes "KN".
 */
fun CMToolsWorkType.getTypeValue() = when(this) {
    CMToolsWorkType.NEKO -> "KN"
    CMToolsWorkType.TANYUE_KN -> "TANYUE_KN"
    CMToolsWorkType.EXAMPLE -> "EXAMPLE"
    CMToolsWorkType.ROKI -> "ROKI"
}
