/*
 * Mutable record of one phone or SMS contact; with no arguments it describes a phone call with a
 * duration, both times zero.
 */
package com.melberix.callscreen.bean

class CallRecordBean(
    var deviceId: String = "",
    var contactType: Int = 1,           //1电话、2短信
    var contactName: String = "",
    var contactPhone: String = "",      //对方手机号
    var userPhone: String? = null,      //登录手机号
    var hasContact: Int = 1,            //1有通话时长、2无通话时长
    var startContactTime: Long = 0L,    //回调的时候读取
    var contactTime: Long = 0L,         //通话时长
) {
    /**
     * Empty companion that other code can extend with members called on CallRecordBean itself.
     */
    companion object
}
