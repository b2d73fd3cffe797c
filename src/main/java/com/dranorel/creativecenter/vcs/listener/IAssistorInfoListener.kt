package com.dranorel.creativecenter.vcs.listener

/**
 * 助教版本列表的一行：选中或删除
 */
interface IAssistorInfoListener {
    fun onChoose(pos: Int)

    fun onDelete(pos: Int)
}
