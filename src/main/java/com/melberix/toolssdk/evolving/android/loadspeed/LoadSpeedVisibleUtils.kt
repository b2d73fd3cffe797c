/*
 * Turns a list of image URLs into an HTML page with one hidden img tag each, and logs the page
 * before returning it.
 */
package com.melberix.toolssdk.evolving.android.loadspeed

import com.melberix.toolssdk.utils.ExtLog

object LoadSpeedVisibleUtils {
    fun getImagesHtml(imageUrls: List<String>): String {
        val builder = StringBuilder()
        builder.append("<html><body style='margin:0;padding:0;background:transparent;'>")
        for (url in imageUrls) {
            // Zero size and zero opacity hide each image while it is still requested.
            builder.append("<img src='$url' style='width:0;height:0;opacity:0;'/>")
        }
        builder.append("</body></html>")
        val html = builder.toString()
        ExtLog.dKNPreDownload("最终加载的html:$html")
        return html
    }
}
