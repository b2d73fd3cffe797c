/*
 * Sealed hierarchy of events the SDK sends to the host; the web group holds one event, a media
 * device's on/off state with a nullable isTurnOn.
 */
package com.melberix.toolssdk.evolving.web.callnative.events

import com.melberix.toolssdk.evolving.web.callnative.data.MediaUseType

/**
 * 工具 SDK 通知宿主的通用事件
 */
sealed class CMTSdkEvent {
    sealed class WebEvent : CMTSdkEvent() {
        /** 工具打开（isTurnOn = true）或关闭（false）了某个媒体设备 */
        data class MediaResourceState(val mediaType: MediaUseType, val isTurnOn: Boolean?) : WebEvent()
    }
}
