/*
 * Wraps integer click codes in TopPopClickEvent objects and posts them through the read-only
 * popEvent LiveData.
 */
package com.melberix.lunar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BcmQuiteTopVM : ViewModel() {
    private val realPopEvent = MutableLiveData<TopPopClickEvent>()

    var popEvent: LiveData<TopPopClickEvent> = realPopEvent
        private set

    fun postClickEvent(event: Int) {
        realPopEvent.postValue(TopPopClickEvent(event))
    }

    /**
     * A new instance is created for every post, so repeated identical codes still arrive as
     * separate values. Because the class is inner, each instance keeps a reference to this view
     * model.
     */
    inner class TopPopClickEvent(val event: Int)
}
