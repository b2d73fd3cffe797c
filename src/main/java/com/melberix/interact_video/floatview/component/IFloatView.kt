/*
 * Contract for floating buttons: each builds its own view and the FloatViewInfo that positions it.
 */
package com.melberix.interact_video.floatview.component

import android.view.LayoutInflater
import android.view.View

import com.melberix.interact_video.floatview.bean.FloatViewInfo

//悬浮面板的View抽象
//子类必须提供

interface IFloatView {

    fun buildView(
        inflater: LayoutInflater,
    ): View

    fun buildChildInfo(): FloatViewInfo

}
