/*
 * Two priority levels a tool attaches to a media request.
 */
package com.melberix.toolssdk.evolving.web.callnative.data

/**
 * 工具申请使用相机/麦克风（或询问通话状态）时带的优先级
 */
enum class MediaUsePriority {
    High,
    Low,
}
