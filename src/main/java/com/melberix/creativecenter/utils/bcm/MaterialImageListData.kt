/*
 * One collected material, with its id, name, type, images and mutable download status.
 */
package com.melberix.creativecenter.utils.bcm

data class MaterialImageListData(
    val id: String,
    val name: String?,
    val type: Int,
    val list: ArrayList<DownloadImageItem>
) {
    var status = 0//0：准备下载，1：下载中，2：下载完成，3：下载错误
}
