/*
 * Gson-mapped holder for a single url value read from the JSON url key.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

class UserUrl(
        @SerializedName("url") val url :String ="")
