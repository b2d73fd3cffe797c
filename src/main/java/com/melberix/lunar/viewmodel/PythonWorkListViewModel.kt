package com.melberix.lunar.viewmodel

import com.melberix.lunar.bean.Item
import com.melberix.lunar.download.resourcedb.PythonDB

/**
 * PythonDB 轉 MergedPythonItem（本地作品）
 */
fun PythonDB.toMergedItem(): MergedPythonItem {
    // isSucai is true for any nonzero sucaiId.
    return MergedPythonItem(
        local = this,
        cloud = null,
        title = this.title,
        updateTime = this.lastModifyTime,
        isSucai = this.sucaiId != 0L,
        isLocalOnly = true,
        isCloudOnly = false
    )
}

/**
 * Item 轉 MergedPythonItem（雲端作品）
 */
fun Item.toMergedItem(): MergedPythonItem {
    // Cloud update_time is multiplied by 1000, so 1600000000 becomes 1600000000000. Local
    // lastModifyTime is used unscaled.
    return MergedPythonItem(
        local = null,
        cloud = this,
        title = this.name,
        updateTime = this.update_time * 1000,
        isSucai = this.homework,
        isLocalOnly = false,
        isCloudOnly = true
    )
}
