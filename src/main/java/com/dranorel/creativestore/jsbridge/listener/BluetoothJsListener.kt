/*
 * Declares the Bluetooth operations a bridge exposes: permission state, connecting, scanning,
 * reading, writing, disconnecting, notifications and signal strength. Connect, discover and read
 * answer through callbacks, while permission state and RSSI come back as Int values.
 */
package com.dranorel.creativestore.jsbridge.listener

import com.dranorel.creativestore.jsbridge.bean.ConnectData
import com.dranorel.creativestore.jsbridge.bean.DiscoverData
import com.dranorel.creativestore.jsbridge.bean.NotificationsData
import com.dranorel.creativestore.jsbridge.bean.ReadData
import com.dranorel.creativestore.jsbridge.bean.WriteData

interface BluetoothJsListener {
    fun getPermissionState(): Int
    /**
     * Unlike discover and read, connect hands its callback an array of strings rather than a
     * single string.
     */
    fun connect(data: ConnectData, callback: (datas: Array<String>) -> Any?)
    fun discover(data: DiscoverData, callback: (data: String) -> Any?)
    fun stopDiscover()
    fun read(data: ReadData, callback: (data: String) -> Any?)
    fun write(data: WriteData)
    fun disconnect(data: ConnectData)
    fun enableNotifications(data: NotificationsData)
    fun readRssi(data: ConnectData):Int

}
