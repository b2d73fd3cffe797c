/*
 * Supplies honor certificate rows to a RecyclerView, inflating the honer_certificate layout for
 * each new holder.
 */
package com.melberix.lunar.sourcespace.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melberix.lunar.view.FontTextView
import com.melberix.lunarb2c.R

class SsHonerWallAdapter(private val context: Context) : RecyclerView.Adapter<SsHonerWallAdapter.MyViewHolder>() {
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The name view is looked up on first access and cached for the holder's lifetime.
         */
        val tvHonerName: FontTextView by lazy {
            view.findViewById(R.id.honer_name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.honer_certificate, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        TODO("Not yet implemented")
    }

    override fun getItemCount(): Int {
        TODO("Not yet implemented")
    }
}
