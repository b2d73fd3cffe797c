package com.melberix.lunar.coursemodule.step

import com.melberix.toolssdk.model.dsbridge.SaveResult

interface KidsSDk {

    /**
     * name defaults to null, leaving the implementation to choose a name.
     */
    fun kidsSave(name: String? = null, isSuccess: (SaveResult?) -> Unit)

}
