/*
 * Reads the stored user state from the course preferences, defaulting to 1 when unset.
 */
package com.melberix.lunar.activity.course

import com.prinetia.xzz.utils.SPUtil

object UserStateProvider : () -> Int {
  override fun invoke() =
    SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1)

}
