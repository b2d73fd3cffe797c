/*
 * Starts SettingActivity from a non-null context with a plain intent; the link is never read.
 */
package com.melberix.lunar.router

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.melberix.lunar.activity.SettingActivity

class SettingRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		p1?.let {
			it.startActivity(Intent(it, SettingActivity::class.java))
		}
	}
}
