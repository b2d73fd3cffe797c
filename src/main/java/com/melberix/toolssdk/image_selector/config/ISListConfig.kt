/*
 * Immutable picker settings built with a fluent Builder. Each setter returns the builder, and
 * build copies every field into a new ISListConfig, so later builder changes leave built configs
 * untouched. ISListActivity reads multiSelect, maxNum, landscape, title and previewType.
 */
package com.melberix.toolssdk.image_selector.config

import androidx.annotation.DrawableRes

/**
 * 相册选图的配置
 */
class ISListConfig private constructor(builder: Builder) {
    /**
     * Passed by ISListActivity as EXTRA_ALLOW_MULTIPLE to the system picker.
     */
    val multiSelect = builder.multiSelect
    /**
     * Caps how many picked images are kept; ISListActivity treats values below 1 as 1.
     */
    val maxNum = builder.maxNum
    val needCrop = builder.needCrop
    val needCamera = builder.needCamera
    val landscape = builder.landscape
    /**
     * When null, no preview page opens and the copied paths are returned directly.
     */
    val previewType = builder.previewType
    val btnText = builder.btnText
    val btnTextColor = builder.btnTextColor
    val statusBarColor = builder.statusBarColor
    val isDarkStatusStyle = builder.isDarkStatusStyle
    val backResId = builder.backResId
    /**
     * Used as the system chooser's title.
     */
    val title = builder.title
    val titleColor = builder.titleColor
    val titleBgColor = builder.titleBgColor
    val allImagesText = builder.allImagesText

    /** 选图后的预览: 抠图或选取高亮区域 */
    enum class PreviewType { NeedCutoutImage, NeedSelectHighlightRect }

    class Builder {
        /**
         * The defaults give a single-select picker with no crop, camera or preview; colors and
         * backResId default to 0.
         */
        internal var multiSelect = false
        internal var maxNum = 1
        internal var needCrop = false
        internal var needCamera = false
        internal var landscape = false
        internal var previewType: PreviewType? = null
        internal var btnText: String? = null
        internal var btnTextColor = 0
        internal var statusBarColor = 0
        internal var isDarkStatusStyle = false
        internal var backResId = 0
        internal var title: String? = null
        internal var titleColor = 0
        internal var titleBgColor = 0
        internal var allImagesText: String? = null

        fun multiSelect(value: Boolean) = apply { multiSelect = value }
        fun maxNum(value: Int) = apply { maxNum = value }
        fun needCrop(value: Boolean) = apply { needCrop = value }
        fun needCamera(value: Boolean) = apply { needCamera = value }
        fun landscape(value: Boolean) = apply { landscape = value }
        fun setPreviewType(value: PreviewType) = apply { previewType = value }
        fun btnText(value: String?) = apply { btnText = value }
        fun btnTextColor(value: Int) = apply { btnTextColor = value }
        fun statusBarColor(value: Int) = apply { statusBarColor = value }
        fun isDarkStatusStyle(value: Boolean) = apply { isDarkStatusStyle = value }
        fun backResId(@DrawableRes value: Int) = apply { backResId = value }
        fun title(value: String?) = apply { title = value }
        fun titleColor(value: Int) = apply { titleColor = value }
        fun titleBgColor(value: Int) = apply { titleBgColor = value }
        fun allImagesText(value: String?) = apply { allImagesText = value }
        fun build() = ISListConfig(this)
    }
}
