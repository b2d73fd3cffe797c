/*
 * Lists generation styles under an optional header row. A tap selects the style at once and asks
 * the listener to load it; the listener reports back through selectCallback, and on failure the
 * previous selection is put back.
 */
package com.melberix.toolssdk.activity.ai_image

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melberix.toolssdk.R

/**
 * 风格列表(首行为头部): 点击一项即选中它, 加载失败时恢复原来的选中项
 */
class AiImageGenerateStyleAdapter(private val context: Context, private val dataList: MutableList<AiImageGenerateStyleModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var headerLayout = 0
    private var itemClickListener: ItemClickListener? = null

    fun setHeaderView(@LayoutRes layout: Int) {
        headerLayout = layout
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    /**
     * The header counts only once a non-zero layout is set.
     */
    private val headerCount get() = if (headerLayout != 0) 1 else 0

    override fun getItemCount() = dataList.size + headerCount

    override fun getItemViewType(position: Int) = if (position < headerCount) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HEADER) headerLayout else R.layout.toolsdk_item_ai_image_generate_style
        // Views are looked up on each bind, so a bare holder is enough.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headerCount) return
        // With a header, position 1 shows dataList[0].
        val item = dataList[position - headerCount]
        holder.itemView.findViewById<TextView>(R.id.tv_title)?.text = item.name
        holder.itemView.findViewById<ImageView>(R.id.iv_content)?.let { Glide.with(context).load(item.url).into(it) }
        holder.itemView.isSelected = item.select
        holder.itemView.setOnClickListener {
            // Tapping the item that is already selected does nothing and does not call the
            // listener.
            if (item.select) return@setOnClickListener
            // Captured before the change; if nothing was selected, it is null, and a failure then
            // leaves no item selected.
            val previous = dataList.firstOrNull { it.select }
            // Uses identity comparison, so items with equal fields are not both selected.
            dataList.forEach { it.select = it === item }
            notifyDataSetChanged()
            itemClickListener?.onItemClickListener(item) { success ->
                if (!success) {
                    // Reverting also clears any other selection made while the load was pending.
                    dataList.forEach { it.select = it === previous }
                    notifyDataSetChanged()
                }
            }
        }
    }

    interface ItemClickListener {
        fun onItemClickListener(item: AiImageGenerateStyleModel, selectCallback: (Boolean) -> Unit)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
