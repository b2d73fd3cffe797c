package com.dranorel.creativecenter.vcs.listener

/**
 * 协助模式菜单的各项
 */
interface IVCSMenuListener {
    fun onClickExit()

    fun onClickSyncUpload()

    fun onClickApply()

    fun onClickAssistDebug()

    fun onClickHelp()
}
