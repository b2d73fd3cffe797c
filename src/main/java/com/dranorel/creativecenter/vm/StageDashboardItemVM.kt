package com.dranorel.creativecenter.vm

import androidx.databinding.ObservableField

/**
 * 舞台仪表盘的子 View 的 View Module
 */
class StageDashboardItemVM {
    // 中心选中状态
    val centerPSelected = ObservableField(false)

    // 全屏选中状态
    val fullscreenSelected = ObservableField(false)

    // 网格选中状态
    val gridSelected = ObservableField(false)

    // 复位选中状态
    val revertSelected = ObservableField(false)

    // 中心可见
    val centerPVisible = ObservableField(true)

    // 全屏可见
    val fullscreenVisible = ObservableField(true)

    // 网格可见
    val gridVisible = ObservableField(true)

    // 复位可见
    val revertVisible = ObservableField(false)

    // 中心可用
    val centerPEnable = ObservableField(true)

    // 网格可用
    val gridEnable = ObservableField(true)

    // 当前的模式
    var currentModel = 0

    /**
     * An empty companion lets extension members be declared on StageDashboardItemVM.Companion from
     * other files.
     */
    companion object
}
