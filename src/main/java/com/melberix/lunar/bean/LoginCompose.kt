/*
 * Gathers a config page, user state, bind-status list and code; each starts null.
 */
package com.melberix.lunar.bean

import cn.melberix.android.account.bean.BindStatusVO

class LoginCompose {
    var configPage: ConfigPage? = null
    var b2CUserState: B2CUserState? = null
    var list: List<BindStatusVO>? = null
    var code: String? = null
}
