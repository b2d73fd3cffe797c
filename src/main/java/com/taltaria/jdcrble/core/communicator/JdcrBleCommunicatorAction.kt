package com.taltaria.jdcrble.core.communicator

import java.util.UUID

/**
 * 对已连接设备的一次读写操作
 */
sealed class JdcrBleCommunicatorAction(val address: String, val serviceUuid: UUID, val characteristicUuid: UUID) {
    /**
     * 写特征值; writeType: 1 无响应写, 2 带响应写
     */
    class Write(address: String, serviceUuid: UUID, characteristicUuid: UUID, val data: ByteArray, val writeType: Int) :
        JdcrBleCommunicatorAction(address, serviceUuid, characteristicUuid)

    /** 读特征值 */
    class Read(address: String, serviceUuid: UUID, characteristicUuid: UUID) :
        JdcrBleCommunicatorAction(address, serviceUuid, characteristicUuid)

    /** 开关特征值通知 */
    class Notification(address: String, serviceUuid: UUID, characteristicUuid: UUID, val enable: Boolean) :
        JdcrBleCommunicatorAction(address, serviceUuid, characteristicUuid)
}
