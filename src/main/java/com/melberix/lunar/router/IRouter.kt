package com.melberix.lunar.router

import android.content.Context
import android.net.Uri

/**
 * desc   : 具体跳转
 */
interface IRouter {
     /**
      * Each router receives a possibly null context and link and must handle both nulls itself.
      */
     fun invoke(context: Context?, uri: Uri?)
}
