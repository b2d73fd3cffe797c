package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard

/**
 * 云协同资源：造型或声音的 id 与下载地址
 */
data class SynergyResource(
    var id: String? = null,
    var url: String? = null
) : NoProguard
