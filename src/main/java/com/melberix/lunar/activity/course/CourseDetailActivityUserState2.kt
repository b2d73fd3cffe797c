package com.melberix.lunar.activity.course

import com.prinetia.xzz.utils.SPUtil

/**
 * Reads b2c_user_state from the course preferences store, passing 1 as the default.
 */
object CourseDetailActivityUserState2: () -> Int {
    override fun invoke(): Int {return SPUtil.getInstance(SPUtil.NAME_COURSE).getInt("b2c_user_state", 1)}
}
