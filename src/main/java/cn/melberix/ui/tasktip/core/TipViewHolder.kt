/*
 * A minimal RecyclerView holder that wraps a view of type T.
 */
package cn.melberix.ui.tasktip.core

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TipViewHolder<T : View> constructor(private val view: T) : RecyclerView.ViewHolder(view)
