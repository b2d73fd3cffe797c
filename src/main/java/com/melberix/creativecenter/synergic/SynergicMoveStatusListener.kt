package com.melberix.creativecenter.synergic

/**
 * 协同资源移动结束：isSuc 为 false 表示移动出错
 */
fun interface SynergicMoveStatusListener {
    fun onFinish(isSuc: Boolean)
}
