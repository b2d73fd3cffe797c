/*
 * Gives the logged-in user's id as a Long, or 0 without user info.
 */
@file:JvmName("BcmInteractDotFragmentKt")

package com.melberix.lunar.interact

import cn.melberix.android.account.util.PlatformConfig

fun getUserId(): Long = PlatformConfig.getUserInfo()?.let { userInfoVO -> userInfoVO.id.toLong() } ?: 0
