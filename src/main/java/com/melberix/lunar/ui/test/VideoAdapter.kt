/*
 * Binds a list of video URLs to RecyclerView rows, each showing a placeholder thumbnail and a mute
 * icon. Click listeners are attached once per holder in onCreateViewHolder. They read the row's
 * current position from a view tag written in onBindViewHolder, so a recycled holder reports the
 * item it now shows. Row clicks and mute clicks go to two lambdas set by the caller. On each bind,
 * the mute icon's selected state is copied from the activity's isMute.
 */
package com.melberix.lunar.ui.test

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melberix.lunarb2c.R

class VideoAdapter(private val list: List<String>?,private val activity: TestVideoActivity) :
    RecyclerView.Adapter<VideoViewHolder>() {

    var mOnItemMuteClickListener: (() -> Unit)? = null
    /**
     * Receives the clicked position and the URL at that position.
     */
    var mOnItemChildClickListener: (( (Int, String) -> Unit))? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.test_layout_item_view, parent, false)
        val holder = VideoViewHolder(inflate)
        holder.mItemRoot.setOnClickListener {
            // The tag, not the position at creation time, gives the position last bound to this
            // holder; onBindViewHolder sets it before the row can be clicked.
            val position = holder.mItemRoot.getTag(R.id.postion_id) as Int
            if (mOnItemChildClickListener != null) {
                val videoUrl = list?.get(position)?:""
                mOnItemChildClickListener!!.invoke(position, videoUrl)
            }
        }

        // The prepare view fires the same callback as the row, so a tap on either reports the same
        // position and URL.
        holder.mPrepareView.setOnClickListener {
            val position = holder.mItemRoot.getTag(R.id.postion_id) as Int
            if (mOnItemChildClickListener != null) {
                val videoUrl = list?.get(position)?:""
                mOnItemChildClickListener!!.invoke(position, videoUrl)
            }
        }

        holder.mIvMute.setOnClickListener {
            mOnItemMuteClickListener?.invoke()
        }

        return holder
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    /**
     * Gathers every mute icon that has been bound; the set holds each ImageView only once, even
     * when its holder is bound again.
     */
    val muteViews: MutableSet<ImageView> = mutableSetOf()

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        Glide.with(holder.mThumb.context)
            .load(R.drawable.course_jinjie)
            .placeholder(android.R.color.darker_gray)
            .into(holder.mThumb)
        holder.curPostion = position
        holder.mItemRoot.setTag(R.id.postion_id, position)
        muteViews.add(holder.mIvMute)
        // Applied again on every bind because a recycled holder may still carry another row's
        // selected state.
        holder.mIvMute.isSelected = activity.isMute
    }


}
