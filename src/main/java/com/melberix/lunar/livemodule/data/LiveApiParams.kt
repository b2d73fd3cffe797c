/*
 * Shared room fields for requests: room_id is required and room_type defaults to 1.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard
import java.io.Serializable

open class LiveApiParams(
    var room_id: String,
    var room_type: Int = 1,
) : Serializable, NoProguard
