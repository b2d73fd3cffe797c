/*
 * Routes a link to MainActivityV2, using the "index" query parameter as the tab to open. It
 * records in a shared flag whether that index ended with a slash. Navigation is skipped when the
 * top activity is one of five listed activities. checkIsFromH5Router sets and returns the same
 * flag without navigating.
 */
package com.melberix.lunar.router

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.melberix.lunar.MainActivityV2
import com.melberix.lunar.activity.NewBcmActivityV2
import com.melberix.lunar.activity.NewCourseStepActivity
import com.melberix.lunar.activity.PythonActivity
import com.melberix.lunar.interact.InteractActivity
import com.melberix.lunar.ui.KidsActivity
import com.melberix.lunar.util.ActivityUtils

class MainRouter : IRouter {

	override fun invoke(p1: Context?, data: Uri?) {
		p1?.apply {
			try {
				var tabIndex = data?.getQueryParameter("index") ?: "0"
				// A missing parameter gives "0". A trailing slash sets the flag, and every slash
				// is then removed, so "2/" opens tab 2.
				if (tabIndex.endsWith("/")) {
					fromZcH5Router = true
					tabIndex = tabIndex.replace("/", "")
				} else {
					fromZcH5Router = false
				}
				val topActivity = ActivityUtils.get().topActivity
				// When one of these is on top the call does nothing more, though the flag has
				// already been updated.
				if (topActivity is NewCourseStepActivity
					|| topActivity is NewBcmActivityV2
					|| topActivity is InteractActivity
					|| topActivity is KidsActivity
					|| topActivity is PythonActivity
				) {
					return
				}
				// A non-numeric index makes toInt throw; the catch below swallows it and nothing
				// is started.
				startActivity(
					Intent(
						this,
						MainActivityV2::class.java
					).putExtra("template_type", tabIndex.toInt())
				)
			} catch (e: Throwable) {
			}
		}
	}

	companion object {
		/**
		 * Both invoke and checkIsFromH5Router write this, so readers see whichever ran last.
		 */
		var fromZcH5Router = false

		/**
		 * Checks the raw index for a trailing slash without starting anything, and returns the
		 * flag.
		 */
		fun checkIsFromH5Router(data: Uri?): Boolean {
			try {
				val tabIndex = data?.getQueryParameter("index") ?: "0"
				fromZcH5Router = tabIndex.endsWith("/")
			} catch (e: Throwable) {
			}

			return fromZcH5Router

		}
	}
}
