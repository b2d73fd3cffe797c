/*
 * String keys naming the unlock and completion animation flags.
 */
package com.melberix.lunar.bean

object DoAnim {

    const val FLAG_DO_UNLOCK_ANIM = "doUnlockAnim"
    const val FLAG_DO_COMPLETE_ANIM = "doCompleteAnim"
}
