/*
 * Holds a work id and a title, each defaulting to an empty string.
 */
package com.melberix.lunar.bean

class ObtainKids(
    val workId: String? = "",
    val title: String? = ""
)
