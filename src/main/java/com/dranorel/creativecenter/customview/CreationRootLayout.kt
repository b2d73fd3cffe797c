/*
 * Gives the listener the first chance at each touch event that reaches this layout. If it returns
 * true, the event is consumed and the children never see it; otherwise normal dispatch runs.
 */
package com.dranorel.creativecenter.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

class CreationRootLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout( context,attrs) {
    interface DispatchTouchListener {
        fun dispatchTouchEvent(ev: MotionEvent?): Boolean
    }

    var listener: DispatchTouchListener? = null
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (listener?.dispatchTouchEvent(ev) == true) return true
        return super.dispatchTouchEvent(ev)
    }

}
