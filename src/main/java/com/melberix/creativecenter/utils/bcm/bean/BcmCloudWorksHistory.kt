package com.melberix.creativecenter.utils.bcm.bean

/**
 * 云端作品的一条历史版本：上传时间（秒）与该版本的 bcm 文件地址
 */
data class BcmCloudWorksHistory(
    var created_at: Long = 0,
    var bcm_url: String? = null
)
