/*
 * Gson-mapped result that holds a nullable message and a status flag.
 */
package com.melberix.creativestore.bean

import com.google.gson.annotations.SerializedName

data class LoadBcmResult(
    @SerializedName("message")
    val message: String?,
    @SerializedName("status")
    val status: Boolean
)
