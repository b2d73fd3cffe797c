/*
 * Selects which creation tool CMToolsHelper opens and how it is labelled.
 */
package com.melberix.lunar.coursemodule.utils

enum class CMToolsWorkType {
    TANYUE_KN,
    NEKO,
    ROKI,
    EXAMPLE
}
