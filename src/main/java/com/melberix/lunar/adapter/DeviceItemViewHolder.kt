/*
 * Holds the views of one device row; each field stays null until the adapter's bind step looks it
 * up in the view.
 */
package com.melberix.lunar.adapter

import android.view.View
import android.widget.ImageView
import com.melberix.lunar.view.FontTextView

class DeviceItemViewHolder(val view: View) :
    DeviceRecycleViewAdapter.MyBaseViewHolder(view) {
    /**
     * Remove button background; its click listener handles removal or shows the error toast.
     */
    var bgBotton: ImageView? = null
    var tvPhone: FontTextView? = null
    var tvText: FontTextView? = null
    var tvRemove: FontTextView? = null
    var tvTime: FontTextView? = null
    var separator: View? = null
}
