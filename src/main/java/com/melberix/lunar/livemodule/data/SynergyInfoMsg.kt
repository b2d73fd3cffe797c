/*
 * Mutable cloud-sync message holder; fields never set stay null or zero.
 */
package com.melberix.lunar.livemodule.data

/**
 * 云协同参数：code 为协同帧类型，type 0 为单个作品地址，其他为资源列表
 */
class SynergyInfoMsg : IMHandlerMsg {
    var userId: String? = null
    var code: Int = 0
    var type: Int = 0
    var data: List<SynergyResource>? = null
}
