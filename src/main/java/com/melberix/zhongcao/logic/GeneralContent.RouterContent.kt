/*
 * Shares one string value app-wide through LiveData created on first access.
 */
package com.melberix.zhongcao.logic

import androidx.lifecycle.MutableLiveData

object RouterContent {
    val messageRoute: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
}
