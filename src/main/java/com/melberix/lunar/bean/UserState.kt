/*
 * Groups the integer user state codes, numbered 1 through 4, with two string keys under which user
 * state is saved locally.
 */
package com.melberix.lunar.bean

object UserState {
    /*未售卖状态*/
    const val STATE_NOT_BOOKED = 1

    /*已售卖--未预约*/
    const val STATE_REGISTER = 2

    /*已预约，未激活*/
    const val STATE_REGISTER_AND_ACTIVATED = 3

    /*未预约，已激活计划 预约-注册-激活*/
    const val STATE_ACTIVATED_AND_NOT_REGISTER = 4

    /*判断用户是来自官网还是第三方账号本地保存的key*/
    const val STATE_USER = "b2c_user_state"  //记录用户的状态

    const val STATE_USER_SP_KEY = "b2c_user_is_register"
}
