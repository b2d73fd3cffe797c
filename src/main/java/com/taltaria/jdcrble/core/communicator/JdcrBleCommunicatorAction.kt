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
}
