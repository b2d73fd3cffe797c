/*
 * Forwards Uri-to-File conversion unchanged to utilcode's UriUtils.
 */
package com.melberix.utils.util

import android.net.Uri
import com.blankj.utilcode.util.UriUtils

object CuUriUtils {
    fun uri2File(uri: Uri) = UriUtils.uri2File(uri)
}
