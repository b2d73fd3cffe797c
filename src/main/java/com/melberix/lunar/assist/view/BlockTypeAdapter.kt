/*
 * Holds a lookup from block category keys to icon resource ids, shared through the companion
 * object, next to a RecyclerView adapter whose holders wrap a plain View.
 */
package com.melberix.lunar.assist.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunarb2c.R

class BlockTypeAdapter :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	companion object {

		/**
		 * Keys must match exactly; a category that is not listed, or differs in case, gives null
		 * from get. Two entries point to mipmap resources and the rest to drawables.
		 */
		val blockTypeMap = mapOf(
			"control" to R.drawable.block_control,
			"events" to R.drawable.block_events,
			"appearance" to R.drawable.block_looks,
			"actions" to R.mipmap.block_motion,
			"operators" to R.drawable.block_operators,
			"sensing" to R.drawable.block_sensing,
			"sound" to R.drawable.block_sound,
			"variables" to R.drawable.block_variable,
			"pen" to R.drawable.block_pen,
			"lists" to R.drawable.block_list,
			"cloud_var" to R.drawable.block_cloud,
			"procedure" to R.mipmap.block_function
		)

	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return object : RecyclerView.ViewHolder(View(parent.context)) {}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
	}

	override fun getItemCount(): Int = 0

}
