/*
 * List node wrapping optional ad data; it never has children, since childNode is fixed at null.
 */
package com.melberix.lunar.bean

import com.chad.library.adapter.base.entity.node.BaseNode
import com.melberix.cmadview.CmAdData

/**
 * 课程列表里的广告节点，AdProvider 用它绑定广告位。
 */
class AdData(var cmAdData: CmAdData? = null) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}
