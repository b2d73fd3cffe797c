/*
 * Callbacks for the two eye-distance changes: staying too close, and becoming safe again.
 */
package com.melberix.eye_protect

interface OnEyeDistanceListener {
    /** 持续过近（5 秒）后回调 */
    fun onDistanceTooClose()

    /** 恢复到安全距离时回调 */
    fun onDistanceSafe()
}
