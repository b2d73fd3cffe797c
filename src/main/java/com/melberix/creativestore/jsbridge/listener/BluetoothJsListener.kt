/*
 * Declares the Bluetooth operations a JS bridge can call: discovery, connecting, reading, writing
 * and notifications. Asynchronous results come back through the callback lambdas, while permission
 * state and signal strength are returned directly as Int.
 */
package com.melberix.creativestore.jsbridge.listener

import com.melberix.creativestore.jsbridge.bean.ConnectData
import com.melberix.creativestore.jsbridge.bean.DiscoverData
import com.melberix.creativestore.jsbridge.bean.NotificationsData
import com.melberix.creativestore.jsbridge.bean.ReadData
import com.melberix.creativestore.jsbridge.bean.WriteData

interface BluetoothJsListener {
    fun discover(data: DiscoverData, callback: ((String) -> Any))

    fun stopDiscover()

    fun getPermissionState(): Int

    fun connect(data: ConnectData, callback: ((Array<String>) -> Any))

    fun readRssi(data: ConnectData): Int

    fun disconnect(data: ConnectData)

    fun write(data: WriteData, callback: ((String) -> Any))

    fun enableNotifications(data: NotificationsData)

    fun read(data: ReadData, callback: ((String) -> Any))
}
