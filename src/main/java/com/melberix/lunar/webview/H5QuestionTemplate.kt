/*
 * Binds the template JavaScript bridge to an optional activity.
 */
package com.melberix.lunar.webview

import android.app.Activity

class H5QuestionTemplate(private val mActivity: Activity?, jsImp: H5QuestionTemplateJsInterface) :
    H5QuestionTemplateJs(jsImp)
