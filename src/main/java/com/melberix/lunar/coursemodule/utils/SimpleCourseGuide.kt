/*
 * Gives course guides a show-once flag kept in the course preferences, plus an on-screen anchor
 * rectangle. The subclass's key defaults to true, so a key that has never been stored shows the
 * guide, and dismissing the guide writes false under that key.
 */
package com.melberix.lunar.coursemodule.utils

import android.graphics.Rect
import android.view.View
import com.prinetia.xzz.utils.SPUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class SimpleCourseGuide(private val anchorView: View?) : ICourseGuide {

    abstract fun getPreferenceKey(): String

    override fun shouldShowGuide(): Boolean = SPUtil.getInstance(SPUtil.NAME_COURSE).getBoolean(getPreferenceKey(), true)

    override fun onGuideDismiss() {
        SPUtil.getInstance(SPUtil.NAME_COURSE).put(getPreferenceKey(), false)
    }

    override suspend fun getAnchorRect(): Rect? {
        val view = anchorView ?: return null
        // Suspends until the view's queued runnable measures it, so the rectangle reflects layout
        // already queued before it; a null anchor returns null at once.
        return suspendCoroutine { continuation ->
            view.post {
                val rect = Rect()
                view.getGlobalVisibleRect(rect)
                continuation.resume(rect)
            }
        }
    }

    override fun onGuideShown() {
        // 默认实现，子类可以覆写
    }
}
