/*
 * Starts GeneralVideoActivity with the link when the context is non-null.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.ui.GeneralVideoActivity

class VideoRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let{
			GeneralVideoActivity.start(it, p2)
		}
	}
}
