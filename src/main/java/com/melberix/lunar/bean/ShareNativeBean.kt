/*
 * Gson-mapped wrapper whose nullable payload is read from the JSON key payload.
 */
package com.melberix.lunar.bean

import com.google.gson.annotations.SerializedName

data class ShareNativeBean(
    @SerializedName("payload") val payload: Payload?
)
