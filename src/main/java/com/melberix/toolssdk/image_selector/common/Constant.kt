/*
 * Shared path list that the list page fills and reads back after the preview.
 */
package com.melberix.toolssdk.image_selector.common

object Constant {
    /** 选中的图片路径, 预览页读取并写回 */
    val imageList = ArrayList<String?>()
}
