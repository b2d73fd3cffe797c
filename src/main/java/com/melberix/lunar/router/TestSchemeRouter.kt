/*
 * Accepts any context and link and does nothing with either.
 */
package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

class TestSchemeRouter : IRouter {
	override fun invoke(p1: Context?, p2: Uri?) {
		//用于测试新配置的scheme路由，跳转时使用
	}
}
