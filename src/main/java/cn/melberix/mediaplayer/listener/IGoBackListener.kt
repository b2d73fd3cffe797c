/*
 * Declares a single callback that receives the Activity in which a back press happened.
 */
package cn.melberix.mediaplayer.listener

import android.app.Activity

interface IGoBackListener {
    fun onBackPress(activity: Activity)
}
