/*
 * Reads term, course, rank type and location from the link's query and a number from its fragment,
 * then starts SourceSpaceActivity. It needs a non-null context and link.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.sourcespace.SourceSpaceActivity

class SpaceRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let {
			p2?.let { url ->
				val termId = url.getQueryParameter("termId") ?: "0"
				val courseId = url.getQueryParameter("courseId") ?: "0"
				val rankType = url.getQueryParameter("rankType") ?: "0"
				val location = url.getQueryParameter("location") ?: "1"
				// Unparsable ids become 0L, but a non-numeric fragment throws from toInt.
				SourceSpaceActivity.start(
					p1,
					courseId.toLongOrNull() ?: 0L,
					termId.toLongOrNull() ?: 0L,
					rankType,
					location,
					url.fragment?.toInt() ?: 0
				)
			}
		}
	}
}
