/*
 * Contract for the auto-rotate hint: its context, callback wiring, showing, and loading or saving
 * persisted display state.
 */
package com.melberix.lunar.util.harmonyos

import android.content.Context

interface HarmonyAutoRotateDialog {
    fun getContext(): Context

    fun setCallBack(callBack: HarmonyAutoRotateCallBack)

    fun showDialog()

    fun getBean():HarmonyDialogBean

    fun saveBean(bean: HarmonyDialogBean)

}
