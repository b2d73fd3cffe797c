/*
 * Holds a url and a version, mapped from JSON keys with those names.
 */
package com.melberix.toolssdk.model.http

import com.google.gson.annotations.SerializedName

data class IntlRoki(
    @field:SerializedName("url")
    val url: String,
    @field:SerializedName("version")
    val version: String
)
