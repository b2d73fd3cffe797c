/*
 * Passes click events as strings to observers. postClick writes to a private MutableLiveData,
 * which is exposed only as the read-only clickEvent.
 */
package com.melberix.lunar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BcmCtrlViewVM : ViewModel() {
    private var realClickEvent = MutableLiveData<String>()

    var clickEvent: LiveData<String> = realClickEvent
        private set

    /**
     * postValue can be called from any thread. If several posts arrive before the main thread
     * runs, observers receive only the latest one.
     */
    fun postClick(event: String) {
        realClickEvent.postValue(event)
    }
}
