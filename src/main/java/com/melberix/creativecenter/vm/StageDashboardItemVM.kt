/*
 * Holds observable selected, visible and enabled flags for dashboard options so bound views
 * refresh when a flag changes; every option starts unselected.
 */
package com.melberix.creativecenter.vm

import androidx.databinding.ObservableField

class StageDashboardItemVM {

    var currentModel: Int = 0

    val centerPSelected = ObservableField(false)
    val fullscreenSelected = ObservableField(false)
    val gridSelected = ObservableField(false)
    val revertSelected = ObservableField(false)

    val centerPVisible = ObservableField(true)
    val fullscreenVisible = ObservableField(true)
    val gridVisible = ObservableField(true)
    /**
     * Revert is the only option that starts hidden.
     */
    val revertVisible = ObservableField(false)

    val centerPEnable = ObservableField(true)
    val gridEnable = ObservableField(true)


    companion object

}
