/*
 * Extends ICppToolsManagerBizConfig with one call that changes page orientation from a
 * DeviceOption.
 */
package com.melberix.toolssdk.cpp.manager.business.interfaces

import com.melberix.toolssdk.model.dsbridge.DeviceOption

interface ICppToolsManagerKnWork :
    ICppToolsManagerBizConfig {

    /** 改变页面方向 */
    fun changePageOrientation(option: DeviceOption?)
}
