/*
 * Hands the context and link to CppActivity.startActivity when the context is non-null.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.CppActivity

class TartRouter: IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let{
			CppActivity.startActivity(it, p2)
		}
	}
}
