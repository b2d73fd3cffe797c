/*
 * Takes a bridge return value for a photo render. It hands the value and the optional
 * RenderPhotoCallBack to a SendPhotoDataRunnable on the fragment's UI thread.
 */
package com.melberix.creativecenter

import com.melberix.creativecenter.callback.RenderPhotoCallBack
import com.melberix.creativestore.dsbridge.OnReturnValue

class SendPhotoDataCallback : OnReturnValue<Any?> {

    val fragment: NewBcmFragment
    val renderPhotoCallBack: RenderPhotoCallBack?

    constructor(fragment: NewBcmFragment, back: RenderPhotoCallBack?) {
        this.fragment = fragment
        this.renderPhotoCallBack = back
    }

    override fun onValue(value: Any?) {
        // If the fragment has no activity, the value is dropped and the callback never fires.
        val activity = fragment.activity
        activity?.runOnUiThread(SendPhotoDataRunnable(this, value))

    }

}
