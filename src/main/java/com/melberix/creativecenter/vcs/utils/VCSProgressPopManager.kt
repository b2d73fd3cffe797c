package com.melberix.creativecenter.vcs.utils

import android.content.Context

import com.melberix.creativecenter.vcs.listener.IBcmProgressPopListener
import com.melberix.creativecenter.vcs.pop.BcmProgressPop
import com.nemo.commonui.xpopup.XPopup
import com.nemo.commonui.xpopup.enums.PopupAnimation

object VCSProgressPopManager {

    /**
     * Outside touches and back presses cannot close this pop, and it opens without animation; the
     * instance is returned to the caller.
     */
    fun showPop(ctx: Context,remindStr:String,btnStr:String,mListener: IBcmProgressPopListener) : BcmProgressPop {

        val popView = BcmProgressPop(ctx,false,mListener)
        popView.setupTxt(remindStr,btnStr)
        XPopup.Builder(ctx)
            .popupAnimation(PopupAnimation.NoAnimation)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(popView).show()
        return popView
    }

}
