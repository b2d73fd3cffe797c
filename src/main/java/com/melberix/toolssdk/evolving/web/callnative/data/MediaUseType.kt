/*
 * Names the media device, camera or microphone, that a tool uses.
 */
package com.melberix.toolssdk.evolving.web.callnative.data

/**
 * 工具使用的媒体设备
 */
enum class MediaUseType {
    Camera,
    Microphone,
}
