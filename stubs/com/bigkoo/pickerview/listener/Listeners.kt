// Working replacement of Android-PickerView (com.bigkoo.pickerview, not served): only the members the app calls.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** The chosen date, given when the picker's data is returned. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date?, v: View?)
}

/** The chosen index of each of the three linked wheels. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}

/** Called with the inflated custom title layout so the caller can wire its buttons. */
fun interface CustomListener {
    fun customLayout(v: View)
}
