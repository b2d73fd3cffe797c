/*
 * Hands each favor request from a home list screen, with its status callback, straight to the
 * shared HomeListRepository instance.
 */
package com.melberix.lunar.viewmodel.home

import com.melberix.lunar.adapter.SubmitWorkFavor
import com.melberix.lunar.base.BaseViewModel
import com.melberix.lunar.model.repository.HomeListRepository

class HomeListVM : BaseViewModel(), SubmitWorkFavor {

    private val repository = HomeListRepository.getInstance()

    override fun submitWorkFavor(deviceId: String, videoId: String, isFavor: Boolean, status: (Boolean) -> Unit) {
        repository.submitWorkFavor(deviceId, videoId, isFavor, status)
    }


}
