package com.melberix.creativecenter.vcs.listener

/**
 * The actions of the assist-mode top menu (VCSMenuPop).
 */
interface IVCSMenuListener {
    fun onClickExit()
    fun onClickSyncUpload()
    fun onClickApply()
    fun onClickAssistDebug()
    fun onClickHelp()
}
