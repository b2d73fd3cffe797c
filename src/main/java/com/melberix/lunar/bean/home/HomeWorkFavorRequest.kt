package com.melberix.lunar.bean.home

/**
 * 首页作品视频点赞：设备与视频。
 */
data class HomeWorkFavorRequest(val deviceId: String?, val videoId: String?)
