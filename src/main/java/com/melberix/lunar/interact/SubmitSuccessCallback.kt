/*
 * When the share button on the submit-success view is used, opens the share screen for the
 * fragment's mCreateData, passing false and "2" as given.
 */
package com.melberix.lunar.interact

import android.view.View
import com.melberix.lunar.activity.ShareProductActivity
import com.melberix.lunar.view.BcmSubmitSuccessView

class SubmitSuccessCallback(private val interactFragment: InteractFragment) : BcmSubmitSuccessView.BcmSubmitSuccessCallback {
    override fun bcmShareWorks(view: View) {
        ShareProductActivity.startActivity(interactFragment.context, interactFragment.mCreateData, false, "2")
    }
}
