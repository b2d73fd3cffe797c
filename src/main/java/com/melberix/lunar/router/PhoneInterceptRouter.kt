/*
 * Launches MainApplication.phoneIntercept once the needed permission is held. If the permission is
 * missing it asks first and launches only on a granted result.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.melberix.lunar.MainApplication
import com.melberix.lunar.util.PhoneInterceptHelper

class PhoneInterceptRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let {
			if (!PhoneInterceptHelper.checkNecessaryPermission(it)) {
				// The cast requires the context to be a FragmentActivity; any other context
				// throws.
				PhoneInterceptHelper.requestPermissionWithCallBack(it as FragmentActivity) { result ->
					if (result) {
						MainApplication.phoneIntercept?.launch(null)
					}
				}
			} else {
				MainApplication.phoneIntercept?.launch(null)
			}
		}
	}
}
