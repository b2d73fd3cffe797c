/*
 * Polls while the coroutine is active and pushes gesture positions to the web page. Each pass
 * waits 100 ms while notification is off or the result is unchanged. Otherwise it sends
 * coordinates, remembers the sent result and sleeps for pT, or 500 ms by default.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import com.taltaria.jdcrcameragesture.data.GesturePosition

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.notifyPositionLoop(
    jdcr: RecognizeJsApiJdcr,
    option: CameraPreviewPosition
) {
    while (isActive) {
        // 未开启通知position,则等待
        if (!jdcr.enablePositionNotify) {
            delay(100)
            continue
        }
        // 未有新的数据返回,等待
        if (jdcr.positionResult == jdcr.positionResultOld) {
            delay(100)
            continue
        }
        val msg = if (jdcr.hasV2) jdcr.MessageEventPositionV2 else jdcr.MessageEventPosition

        // A null result is sent once as null x and y; the stored old value then becomes null, so
        // later nulls are skipped.
        if (jdcr.positionResult == null) {
            jdcr.notifyWeb(
                msg, mapOf(
                    Pair("x", null),
                    Pair("y", null)
                )
            )
        } else {
            // 坐标按预览宽高换算
            val position = jdcr.positionResult ?: GesturePosition(0F, 0F)
            var x = position.x
            var y = position.y
            // For example, x 0.5 with w 400 gives 200; a missing w or h gives 0.
            x = (option.w ?: 0F) * x
            y = (option.h ?: 0F) * y

            jdcr.notifyWeb(
                msg, mapOf(
                    Pair("x", x),
                    Pair("y", y)
                )
            )
        }
        // 记录结果用于对比
        jdcr.positionResultOld = jdcr.positionResult
        delay(jdcr.handConfig?.pT ?: 500)
    }
}
