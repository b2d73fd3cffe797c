/*
 * Opens VideoDetailActivity with the link, skipping the call when the context is null.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.VideoDetailActivity

class VideoDetailRouter: IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let{
			VideoDetailActivity.startActivity(it, p2)
		}
	}

}
