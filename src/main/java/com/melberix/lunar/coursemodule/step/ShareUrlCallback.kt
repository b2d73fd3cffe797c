/*
 * Stores the generated share URL on the fragment, where onCopyLink later reads it.
 */
package com.melberix.lunar.coursemodule.step

/** 生成分享 url 回调 */
internal class ShareUrlCallback(private val fragment: CSKidsFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        fragment.shareUrl = url
    }
}
