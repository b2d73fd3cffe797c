/*
 * Adds no behaviour of its own. It passes the constructor arguments to CppWebViewBiz and leaves
 * the account, login and bind-phone setters for a concrete subclass to implement.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet

import com.melberix.toolssdk.jsapi.AccountJsApi

abstract class CppWebViewBridge : CppWebViewBiz {

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    abstract override fun setAccountListener(accountListener: AccountJsApi.AccountListener?)
    abstract override fun setLoginResult(loginResult: Boolean)
    abstract override fun setBindPhoneResult(loginResult: Boolean)
}
