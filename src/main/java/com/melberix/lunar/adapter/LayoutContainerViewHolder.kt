/*
 * A RecyclerView holder whose overridable containerView defaults to itemView.
 */
package com.melberix.lunar.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class LayoutContainerViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    open val containerView: View
        get() = itemView
}
