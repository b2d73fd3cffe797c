/*
 * Serializable teacher contact read by Gson from the keys id, name, url, wxname and info, with
 * wxname mapped onto wxName.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TeacherContact(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("wxname")
    val wxName: String,
    @SerializedName("info")
    val info: String
) : Serializable
