/*
 * Gson-mapped server reply to a kids' work save, holding a nullable numeric work_id.
 */
package com.melberix.lunar.model

import com.melberix.lunar.bean.NoProguard
import com.google.gson.annotations.SerializedName

data class KidsScanResultBean(
        @SerializedName("work_id")
        val workId: Long?//workId;作品id
) : NoProguard
