/*
 * Gives a view a rounded-rectangle outline covering its full width and height. The corner radius
 * is the dp_11 dimension, read through the holder's context on every outline request.
 */
package com.melberix.lunar.delegates

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import cn.melberix.cv.imview.R

import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

/**
 *@breif  课程缩略图统一圆角修改
 *
 */
internal class CourseOutlineProvider(private val holder: RVBaseViewHolder) : ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        val radius = holder.context.resources.getDimension(R.dimen.dp_11)
        outline?.setRoundRect(0, 0, view?.width ?: 0, view?.height ?: 0, radius)
    }
}
