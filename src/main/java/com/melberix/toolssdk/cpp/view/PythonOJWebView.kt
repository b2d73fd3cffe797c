/*
 * Declares an abstract web view that adds nothing of its own and inherits every work bridge and
 * the load flag from CppWebViewWork.
 */
package com.melberix.toolssdk.cpp.view

import android.content.Context
import android.util.AttributeSet
import com.melberix.toolssdk.jsapi.AccountJsApi
import com.melberix.toolssdk.model.dsbridge.codelab.CodeLabVideoData
import com.melberix.toolssdk.view.pop.LoadingFullScreenPop

abstract class PythonOJWebView(context: Context, attributeSet: AttributeSet?) :
	CppWebViewWork(context, attributeSet) {
}
