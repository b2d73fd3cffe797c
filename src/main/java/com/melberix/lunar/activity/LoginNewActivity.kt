/*
 * Login screen whose companion exposes a read-only flag for arrival from one-key login.
 */
package com.melberix.lunar.activity

class LoginNewActivity : BaseLoginNewActivity() {
    companion object {
        // 是否由一键登录跳转而来
        private var isFromOneKeyLogin: Boolean = false
        fun isFromOneKeyLogin(): Boolean {
            return isFromOneKeyLogin
        }
    }
}
