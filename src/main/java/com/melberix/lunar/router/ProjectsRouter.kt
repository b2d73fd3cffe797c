/*
 * Passes the context and link to MineWorkActivity.launch, doing nothing when the context is null.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.mine.MineWorkActivity

class ProjectsRouter: IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let {
			MineWorkActivity.launch(it, p2)
		}
	}
}
