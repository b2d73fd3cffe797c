/*
 * An expandable header node whose children live in a private list that setChildren replaces
 * wholesale.
 */
package com.melberix.lunar.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

class SectionTitle(var title: String) : BaseExpandNode() {
    private val contentList: ArrayList<BaseNode> = arrayListOf()
    /**
     * childNode is that same list object, so each setChildren call shows through it.
     */
    override val childNode: MutableList<BaseNode>? = contentList
    fun setChildren(list: List<BaseNode>) {
        contentList.clear()
        contentList.addAll(list)
    }
}
