/*
 * Holds one text view, found once by the given id, for title rows or empty-message rows.
 */
package com.melberix.lunar.adapter

import android.view.View
import com.melberix.lunar.view.FontTextView

class DeviceTextViewHolder(private val view: View, private val id: Int) :
        DeviceRecycleViewAdapter.MyBaseViewHolder(view) {
    val tv: FontTextView = view.findViewById(id)
}
