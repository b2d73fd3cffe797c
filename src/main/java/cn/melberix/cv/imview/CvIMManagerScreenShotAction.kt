/*
 * Passes a possibly null screenshot bitmap to the IM view if it still exists.
 */
package cn.melberix.cv.imview

import android.graphics.Bitmap

internal object CvIMManagerScreenShotAction : (Bitmap?) -> Unit {
  override fun invoke(bitmap: Bitmap?) {
    CvIMManager.imViewRef?.get()?.getScreenShotSuccess(bitmap)
  }
}
