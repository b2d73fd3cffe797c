/*
 * Exposes the account library's login check as a static call for Java.
 */
package com.melberix.lunar.util

import cn.melberix.android.account.MelbeRixAccount

object CMaccountHelper {
    @JvmStatic
    fun isLogin(): Boolean = MelbeRixAccount.isLogin()
}
