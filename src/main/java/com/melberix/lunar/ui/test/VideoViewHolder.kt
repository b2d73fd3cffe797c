/*
 * Holds the views of one video row, looked up once at construction, and stores itself as the item
 * view's tag so that code holding only the view can get back to the holder.
 */
package com.melberix.lunar.ui.test

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melberix.lunarb2c.R

class VideoViewHolder @JvmOverloads constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    // 该 holder 最近一次绑定的位置
    var curPostion = 0

    val mItemRoot: ConstraintLayout = itemView.findViewById(R.id.container_root)
    val mPlayerContainer: FrameLayout = itemView.findViewById(R.id.player_container)
    val mPrepareView: IndexPrepareView = itemView.findViewById(R.id.prepare_view)
    val mIvMute: ImageView = itemView.findViewById(R.id.iv_mute)
    /**
     * Looked up inside the prepare view rather than the item view, because the thumbnail belongs
     * to that component.
     */
    val mThumb: ImageView = mPrepareView.findViewById(R.id.cmplayer_thumb)

    init {
        itemView.tag = this
    }
}
