/*
 * Shares two string values app-wide through LiveData, each created on first access, that callers
 * post to and observe.
 */
package com.melberix.zhongcao.logic

import androidx.lifecycle.MutableLiveData

object HomeEmailContent {
    val email: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val wcOffiaccount: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
