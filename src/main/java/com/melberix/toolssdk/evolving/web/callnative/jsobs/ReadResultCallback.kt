/*
 * Converts a Bluetooth read outcome into the bridge result and hands it to the resume function:
 * success becomes a hex string body, any failure becomes JSIExecuteFail with code 7003.
 */
package com.melberix.toolssdk.evolving.web.callnative.jsobs

import com.melberix.toolssdk.evolving.android.exception.JSIExecuteFail
import com.melberix.toolssdk.model.dsbridge.JSIResult
import com.melberix.toolssdk.utils.HexString
import com.taltaria.jdcrble.core.communicator.JdcrBleCommunicatorActionResult

internal class ReadResultCallback(
    private val conti: (Result<JSIResult<*>>) -> Unit,
    private val bluetooth: CTJsObBluetooth
) :
    (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {


        when {
            result.isSuccess -> {
                val jdcr = result.getOrNull()
                // A null value or a null result gives an empty array, so success always yields a
                // hex body; any other type throws ClassCastException.
                val cata = (jdcr as JdcrBleCommunicatorActionResult.Read?)?.result ?: ByteArray(0)

                val hexResult = HexString.bytesToHex(cata)
                conti.invoke(
                    Result.success(
                        JSIResult.Body(
                            hexResult
                        )
                    )
                )
            }

            else -> {

                // The failure's cause is dropped; only the fixed code and message reach the
                // caller.
                conti.invoke(
                    Result.failure(
                        JSIExecuteFail(
                            7003,
                            "读取数据失败",
                            null,
                            null
                        )
                    )
                )
            }
        }


    }


}
