/*
 * Starts SourceSpiritActivity from a non-null context; the link is ignored entirely.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.SourceSpiritActivity

class SpiritRouter:IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.run {
			SourceSpiritActivity.startActivity(this)
		}
	}
}
