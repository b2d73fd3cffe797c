/*
 * Callback fired once every guide has finished.
 */
package com.melberix.lunar.coursemodule.step

/**
 * KN完成回调监听
 */
interface KnGuidesListener {
    fun onAllGuidesFinished()
}
