package com.melberix.creativecenter.vcs.listener

/**
 * Row actions of the assistor list: choose a version, delete an assistor.
 */
interface IAssistorInfoListener {
    fun onChoose(i: Int)
    fun onDelete(pos: Int)
}
