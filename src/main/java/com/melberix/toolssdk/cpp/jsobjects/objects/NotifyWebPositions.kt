/*
 * Sends the hand-gesture position to the web page in a loop while the coroutine is active. While
 * notification is off or the position equals the last one sent, it checks again every 100 ms.
 * Otherwise it sends the scaled position, records it and waits handConfig.pT ms, or 500 ms by
 * default.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import com.melberix.toolssdk.model.dsbridge.pet.CameraPreviewPosition
import com.melberix.toolssdk.model.dsbridge.pet.HandGesturePosition

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 通知web端坐标
 */
internal suspend fun CoroutineScope.notifyWebPositions(handJsApi: RecognizeJsApi, option: CameraPreviewPosition) {
    while (isActive) {
        if (!handJsApi.enablePositionNotify) { /*未开启手势坐标通知*/
            delay(100); continue
        }
        if (handJsApi.positionResult == handJsApi.positionResultOld) { /*值未发生变化*/
            delay(100); continue
        }
        // A null position is sent as null x and y.
        if (handJsApi.positionResult == null) {
            handJsApi.notifyWeb(handJsApi.MessageEventPosition, mapOf("x" to null, "y" to null))
        } else {
            val position = handJsApi.positionResult ?: HandGesturePosition(0f, 0f)
            // Scales by the preview size, for example 0.5 × w 400 = 200; a missing size gives 0.
            val x = (position.x) * (option.w ?: 0f)
            val y = (position.y) * (option.h ?: 0f)
            handJsApi.notifyWeb(handJsApi.MessageEventPosition, mapOf("x" to x, "y" to y))
        }
        // Remembering the sent value lets the equality check above skip repeats.
        handJsApi.positionResultOld = handJsApi.positionResult /*记录最新值*/
        delay(handJsApi.handConfig?.pT ?: 500)
    }
}
