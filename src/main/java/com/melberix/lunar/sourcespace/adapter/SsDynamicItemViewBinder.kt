/*
 * Binds one class activity feed entry: content text, circular avatar, like and forward counts, and
 * the like icon. It also wires the play, like and forward taps to the supplied listener. Listeners
 * are set again on every bind, so a recycled row always reports the item it currently shows. Like
 * and forward state are only reported here, not changed; the icon and counts update when new data
 * is bound.
 */
package com.melberix.lunar.sourcespace.adapter

import com.melberix.lunar.adapter.CmItemViewBinder
import com.melberix.lunar.adapter.LayoutContainerViewHolder
import com.melberix.lunar.sourcespace.bean.ClassDynamicListItem
import com.melberix.lunar.util.load
import com.melberix.lunarb2c.R
import kotlinx.android.synthetic.main.ss_dynamic_list_item.*

/**
 * @Description: 班级动态
 */
class SsDynamicItemViewBinder(
    val onClickListener: OnClickListener
) : CmItemViewBinder<ClassDynamicListItem>() {

    override fun getLayoutId(): Int = R.layout.ss_dynamic_list_item
    override fun onBindViewHolder(holder: LayoutContainerViewHolder, data: ClassDynamicListItem, position: Int) {
        super.onBindViewHolder(holder, data, position)
        // The content text is written on every bind and is empty when content is null.
        holder.dynamic_content_tv.text = data.content
        data.contentUrl
        holder.user_head_iv.load(data.avatarUrl, isCircle = true, centerCrop = true)
        holder.like_num.text = String.format("%d", data.likes)
        holder.forward_num.text = String.format("%d", data.forwards)
        holder.like_iv.setImageResource(if (data.wasLike) R.drawable.ic_liked else R.drawable.ic_like)
        // Counts from 1000 to 9999 show thousands with two truncated decimals and a k suffix, and
        // 10000 and above show ten-thousands with a w suffix. For example, 1234 gives 1.23k, 1005
        // gives 1.00k and 12345 gives 1.23w, while smaller and negative values print as they are.
        when (data.likes) {
            in 1000..9999 -> holder.like_num.text = "${data.likes / 1000}.${(data.likes % 1000 / 10).toString().padStart(2, '0')}k"
            in 10000..Int.MAX_VALUE -> holder.like_num.text = "${data.likes / 10000}.${(data.likes % 10000 / 100).toString().padStart(2, '0')}w"
            else -> holder.like_num.text = data.likes.toString()
        }
        when (data.forwards) {
            in 1000..9999 -> holder.forward_num.text = "${data.forwards / 1000}.${(data.forwards % 1000 / 10).toString().padStart(2, '0')}k"
            in 10000..Int.MAX_VALUE -> holder.forward_num.text = "${data.forwards / 10000}.${(data.forwards % 10000 / 100).toString().padStart(2, '0')}w"
            else -> holder.forward_num.text = data.forwards.toString()
        }
        // A tap does nothing when workPlayerUrl is null.
        holder.play_work_tv.setOnClickListener {
            data.workPlayerUrl?.run {
                onClickListener.onPlayWorkClick(this)
            }
        }
        holder.like_iv.setOnClickListener {
            onClickListener.onLikeClick(data.id, data.wasLike)
        }
        holder.forward_iv.setOnClickListener {
            onClickListener.onForWardClick(data.id, data.wasForward)
        }
    }

    // Every method has an empty default body, so an implementer overrides only the callbacks it
    // needs.
    interface OnClickListener {
        fun onPlayerIvClick(contentUrl: String) {}
        fun onPlayWorkClick(workPlayUrl: String) {}
        fun onLikeClick(id: Int, wasLike: Boolean) {}
        fun onForWardClick(id: Int, wasForward: Boolean) {}
    }
}
