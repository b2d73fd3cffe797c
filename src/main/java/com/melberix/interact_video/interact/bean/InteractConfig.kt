package com.melberix.interact_video.interact.bean

import com.melberix.interact_video.bean.GlobalConfigBean
import com.melberix.interact_video.bean.StoryBean
import java.io.Serializable

/**
 * 互动视频配置（itv 文件）：故事列表，按文件名索引的视频/图片/音频资源
 *
 * @param tanyueVersion 配置格式版本，大于 1 的本插件不支持
 * @param uniqueId 调用方给的唯一标识，主线进度按它缓存
 * @param expireTime 扫码分享的作品的过期时间（毫秒），为空时不过期
 */
data class InteractConfig(
    var stories: MutableList<StoryBean>? = null,
    var videos: MutableMap<String, GlobalConfigBean>? = null,
    var images: MutableMap<String, GlobalConfigBean>? = null,
    var audios: MutableMap<String, GlobalConfigBean>? = null,
    var tanyueVersion: Int = 1,
    var uniqueId: String? = null,
    var expireTime: Long? = null,
) : Serializable {

    /** 作品未过期 */
    fun isNormal(): Boolean = expireTime.let { it == null || it > System.currentTimeMillis() }
}
