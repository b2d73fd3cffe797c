/*
 * Request body for a data count: a course id, a type string and an Int value.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

class LiveApiLiveDataCountParams(
    val courseId: String? = null,

    val type: String? = null,

    val data: Int? = null,

    ) : Serializable, NoProguard
