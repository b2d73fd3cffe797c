package cn.melberix.mediaplayer.core.player

/**
 * 一档画质：分辨率、码率（未知为-1）和显示名（如 720p）
 */
data class VideoQuality(val width: Int, val height: Int, val bitrate: Int, val label: String)
