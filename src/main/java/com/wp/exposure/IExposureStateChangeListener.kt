package com.wp.exposure

/**
 * 曝光状态变化的回调。
 * @param bindExposureData 该 item 视图上 R.id.exposure_data 标签里的数据
 * @param position 该数据在列表中的位置
 * @param inExposure true 表示进入曝光，false 表示离开曝光
 */
interface IExposureStateChangeListener<in T> {
    fun onExposureStateChange(bindExposureData: T, position: Int, inExposure: Boolean)
}
