/*
 * Opens the link in CourseWebViewActivity with VideoDetailActivity.YID and an empty string; a null
 * link is passed on.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.CourseWebViewActivity
import com.melberix.lunar.activity.VideoDetailActivity

class PlayerRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let {
			CourseWebViewActivity.startActivity(it, p2, VideoDetailActivity.YID, "")
		}
	}
}
