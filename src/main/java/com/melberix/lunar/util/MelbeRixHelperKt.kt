/*
 * Picks a user's shown name: fullname if non-empty, else nickname, else an empty string.
 */
@file:JvmName("MelbeRixHelperKt")

package com.melberix.lunar.util

import cn.melberix.android.account.bean.UserInfoVO

fun UserInfoVO.getShownName(): String = if (fullname.isNullOrEmpty()) (
            if (nickname.isNullOrEmpty()) "" else nickname
            ) else fullname
