// Stand-in (device): the result of a read/write on a connected BLE device: the bytes a read returned.
package com.taltaria.jdcrble.core.communicator

sealed class JdcrBleCommunicatorActionResult {
    class Read(val result: ByteArray?) : JdcrBleCommunicatorActionResult()
}
