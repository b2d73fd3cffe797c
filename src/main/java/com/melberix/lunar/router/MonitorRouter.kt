/*
 * Opens RunCheckActivity from the given context. With a null context it only logs an error, and
 * the link is never read.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

import com.melberix.lunar.activity.mine.RunCheckActivity
import com.melberix.lunar.componentbase.log.MLog

class MonitorRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		if(p1 != null){
			RunCheckActivity.startActivity(p1)
		}else{
			MLog.e("OpenClassRouter", "router fail~")
		}
	}
}
