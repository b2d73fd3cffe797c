/*
 * Shows LabelBean tags as chips that can be toggled: enabled labels get the amber background and
 * text colour, disabled ones the grey background. When clicks are allowed, tapping a chip flips
 * enable on the bean held in the adapter's list, restyles it and invokes the adapter's callback.
 * getTags then collects the labels of every enabled bean. setData replaces the whole list and
 * redraws it.
 */
package com.melberix.lunar.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunar.bean.LabelBean
import com.melberix.lunar.componentbase.tools.click
import com.melberix.lunarb2c.R

class LiveCommentAdapter(private val callback: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val datas: ArrayList<LabelBean> = ArrayList()
    /**
     * Read when a holder is created, so setClickEnable affects only holders created after the
     * call.
     */
    private var clickEnable = true

    class FunctionViewHolder(itemView: View, val callback: () -> Unit, private val clickEnable: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        var tv_comment: TextView = itemView.findViewById(R.id.tv_comment)
            private set

        fun bind(item: LabelBean) {
            tv_comment.text = item.label
            if (item.enable) {
                tv_comment.background = itemView.context.getDrawable(R.drawable._ffbf00_corner_4)
                tv_comment.setTextColor(Color.parseColor("#ffbf00"))
            } else {
                tv_comment.background = itemView.context.getDrawable(R.drawable._ededed_corner_4)
                tv_comment.setTextColor(Color.parseColor("#6C667F"))
            }
            // With clicks turned off the chip only shows its state and no listener is set.
            if (!clickEnable) return

            itemView.click {
                // Changes the shared bean itself, so getTags and later binds see the new state.
                item.enable = !item.enable
                if (item.enable) {
                    tv_comment.background = itemView.context.getDrawable(R.drawable._ffbf00_corner_4)
                    tv_comment.setTextColor(Color.parseColor("#ffbf00"))
                } else {
                    tv_comment.background = itemView.context.getDrawable(R.drawable._ededed_corner_4)
                    tv_comment.setTextColor(Color.parseColor("#6C667F"))
                }
                callback.invoke()
            }
        }
    }

    fun setData(list: ArrayList<LabelBean>) {
        datas.clear()
        datas.addAll(list)
        notifyDataSetChanged()
    }

    fun setClickEnable(clickEnable: Boolean) {
        this.clickEnable = clickEnable
    }

    /**
     * Returns labels in list order; an empty or all-disabled list gives an empty result.
     */
    fun getTags() : List<String>{
        val results=ArrayList<String>()
        datas.forEach {
            if (it.enable){
                // String templating turns a null label into the text "null" instead of skipping
                // it.
                results.add("${it.label}")
            }
        }
        return results
    }
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // Every holder gets the same callback and the clickEnable value current at creation.
        return FunctionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.comment_item, parent, false),
            callback,
            clickEnable
        )
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = datas[position]
        (viewHolder as FunctionViewHolder).bind(item)
    }

}
