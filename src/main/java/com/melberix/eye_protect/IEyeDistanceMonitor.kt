package com.melberix.eye_protect

import kotlinx.coroutines.flow.Flow

/**
 * 用眼距离监测：startMonitor 返回“是否过近”的状态流
 * Eye-distance monitor: startMonitor gives a flow of "too close" states
 */
interface IEyeDistanceMonitor {
    fun startMonitor(): Flow<Boolean>

    fun stopMonitor()

    fun isMonitoring(): Boolean

    fun resetState()
}
