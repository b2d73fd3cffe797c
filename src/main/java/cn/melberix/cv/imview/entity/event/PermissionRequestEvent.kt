/*
 * Wraps one non-null PermissionType as an event payload.
 */
package cn.melberix.cv.imview.entity.event

import cn.melberix.cv.imview.entity.PermissionType

data class PermissionRequestEvent(
    val type: PermissionType
)
