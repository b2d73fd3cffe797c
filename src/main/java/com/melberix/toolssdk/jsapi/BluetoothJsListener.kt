package com.melberix.toolssdk.jsapi

import com.melberix.toolssdk.model.dsbridge.ConnectData
import com.melberix.toolssdk.model.dsbridge.DiscoverData
import com.melberix.toolssdk.model.dsbridge.NotificationsData
import com.melberix.toolssdk.model.dsbridge.ReadData
import com.melberix.toolssdk.model.dsbridge.WriteData

/**
 * @Description .蓝牙调用web回调监听
 */
interface BluetoothJsListener {

    /**
     *开始搜索周边支持BLE的蓝牙外设
     */
    fun discover(discoverData: DiscoverData, result: (deviceId:String)->Any?)

    /**
     *停止蓝牙搜索功能
     *
     */
    fun stopDiscover()

    /**
     *获取蓝牙扫描的功能是否授权成功
     */
    fun getPermissionState(result: (state: Int) -> Unit)

    /**
     *连接外设
     *
     */
    fun connect(connectData: ConnectData,result:(services: Array<String>)->Any? )

    /**
     *断开外设
     *
     */
    fun disconnect(connectData: ConnectData)

    /**
     *获取外设rssi强度
     *
     */
    fun readRssi(connectData: ConnectData):Int

    /**
     *设置蓝牙服务的特征值通知为可用状态
     *
     */
    fun enableNotifications(notificationsData: NotificationsData, result: (message: String) -> Any?)

    /**
     *读取外设数据
     *
     */
    fun read(readData: ReadData, result: (data: String?, message: String?) -> Any?)

    /**
     *写数据
     *
     */
    fun write(writeData: WriteData, result: (code: String?) -> Any?)

}
