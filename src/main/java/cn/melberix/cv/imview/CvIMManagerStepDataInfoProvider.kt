/*
 * Supplies step data from the manager's step callback, returning null when no callback is set.
 */
package cn.melberix.cv.imview

import cn.melberix.cv.imview.entity.StepDataInfo

internal object CvIMManagerStepDataInfoProvider : () -> StepDataInfo? {
  override fun invoke(): StepDataInfo? {
    return CvIMManager.onStepDataInfoCallback?.invoke()
  }
}
