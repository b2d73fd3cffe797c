/*
 * Carries a single integer type code for an entry source.
 */
package com.melberix.lunar.bean

data class SourceEntryInfo(
    /*source_type*/
    val type: Int
)
