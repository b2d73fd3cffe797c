package com.melberix.lunar.bean

/**
 * 打卡文件上传后通知网页重新加载：fileUrls 为上传结果列表。
 */
data class ReloadFilePunchEvent(val fileUrls: List<NewMediaCheckData>)
