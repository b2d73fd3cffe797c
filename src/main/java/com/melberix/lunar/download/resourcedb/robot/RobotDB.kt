/*
 * Room row for robotItem, keyed by sucaiId, userId and courseId together.
 */
package com.melberix.lunar.download.resourcedb.robot

import androidx.room.Entity
import com.melberix.lunar.util.MelbeRixHelper

@Entity(
    tableName = "robotItem", primaryKeys = ["sucaiId", "userId", "courseId"]
)
class RobotDB {
    var sucaiId: Long = 0

    var bcmPath: String? = null

    /**
     * Read from MelbeRixHelper when each row is built.
     */
    var userId: Long = MelbeRixHelper.userId

    var courseId: Long = 0

    var jsonContent: String? = null
}
