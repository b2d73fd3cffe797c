/*
 * Opens the order query screen from a non-null context, ignoring the link entirely.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.mine.OrderQueryActivity

class OrderRouter: IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let{
			OrderQueryActivity.launch(it)
		}
	}
}
