/*
 * Passes the permission type from the captured event to the IM view, if the manager still
 * references one.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.event.PermissionRequestEvent

internal class CvIMManagerPermissionRequestAction(private val event: PermissionRequestEvent): () -> Unit {
  override fun invoke() {
    CvIMManager.imViewRef?.get()?.permissionRequestSuccess(event.type)
  }
}
