/*
 * On the IO pool, this loads a web page, follows the src attribute of its iframe, and hands the
 * text of that frame's body to the callback on the UI thread.
 */
package com.melberix.utils.util

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

object  CuSecurityUtil{


    fun getIPAndDNSIInfo(resultCallback: (String) -> Unit) {
        CuThreadUtils.getIoPool().execute {
            // Any network or parse failure produces an empty string, so the callback still runs.
            val text = try {
                val doc: Document = Jsoup.connect("https://nstool.netease.com/").get()
                val iframe: Elements = doc.body().getElementsByTag("iframe")
                // Elements.attr returns the value from the first matching element, or an empty
                // string when there is none, and in that case the next connect fails.
                val url = iframe.attr("src")
                val doc1: Document = Jsoup.connect(url).get()
                doc1.body().text()
            } catch (e: Exception) {
                ""
            }

            CuThreadUtils.runOnUiThread {
                resultCallback(text)
            }
        }
    }

}
