/*
 * Holds one splash ad's image URL, router, id, title and optional start time.
 */
package com.melberix.lunar.bean.mine

data class SplashAdBean(var imgUrl: String?, var router: String?, var id: String?, var title: String?, val starTime:String? =null)
