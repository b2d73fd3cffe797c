/*
 * Binds ModelSelectAiImageModel entries as mode cards whose sizes all derive from itemWidth. The
 * selected card plays an animated GIF, and the others show a still image. When isEnable is true,
 * clicking an unselected card clears every selected model in dataList, marks the clicked one and
 * rebinds the changed positions, so only one card stays selected. On each bind the card slides up
 * or back to rest with a ValueAnimator kept in the content view's tag. Any earlier animator there
 * is cancelled first, so a recycled view never runs two at once. Set itemWidth before binding,
 * because a value of 0 gives zero-width cards.
 */
package com.melberix.toolssdk.activity.ai_image

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.melberix.toolssdk.R
import com.melberix.toolssdk.image_selector.utils.DisplayUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter
import com.yuyh.easyadapter.recyclerview.EasyRVHolder

class SelectAiImageModeAdapter(
    context: Context,
    private val dataList: MutableList<ModelSelectAiImageModel>
) :
    EasyRVAdapter<ModelSelectAiImageModel>(context, dataList, R.layout.toolsdk_item_select_ai_image_mode) {
    /**
     * Card width in pixels, scaled against a design width of 182.
     */
    var itemWidth: Int = 0
    /**
     * While false, clicks are only tracked and the selection never changes.
     */
    var isEnable: Boolean = false
    override fun onBindData(
        viewHolder: EasyRVHolder,
        position: Int,
        item: ModelSelectAiImageModel
    ) {
        val itemRoot = viewHolder.itemView
        val image = viewHolder.getView<ImageView>(R.id.iv_content)
        val contentLayout = viewHolder.getView<View>(R.id.cl_content)


        // Item sizes scale with the design width of 182 (image height 256)
        val topMarginSize = (itemWidth * 6f / 182f).toInt()
        val contentLayoutParams = (contentLayout.layoutParams as ViewGroup.MarginLayoutParams)
        contentLayoutParams.topMargin = topMarginSize
        val paddingTopSize = DisplayUtils.dip2px(mContext, 15f)
        // Example: with itemWidth 364, the top margin is 12 and the image part is 512, so the
        // height is 512 + 12 + the 15dp padding in pixels.
        itemRoot.layoutParams.width = itemWidth
        itemRoot.setPadding(0, paddingTopSize, 0, 0)
        itemRoot.layoutParams.height =
            (itemWidth / 182f * 256f).toInt() + topMarginSize + paddingTopSize

        // The layout params are changed in place rather than reassigned, so an explicit layout
        // request is needed for them to take effect.
        itemRoot.requestLayout()

        viewHolder.setText(R.id.tv_title, item.title)
            .setImageResource(
                R.id.iv_foreground,
                if (item.select) R.drawable.toolsdk_icon_select_mode_sel else R.drawable.toolsdk_icon_select_mode_nor
            )
        if (item.select) {
            // Each time the GIF is ready it is stopped and restarted from frame one, so a newly
            // selected card always plays from the start.
            Glide.with(mContext).asGif().load(item.gifUrl).into(object : ImageViewTarget<GifDrawable>(image) {
                override fun setResource(resource: GifDrawable?) {
                    image.setImageDrawable(resource)
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    transition: Transition<in GifDrawable>?
                ) {
                    try {
                        image.setImageDrawable(resource)
                        resource.stop()
                        resource.startFromFirstFrame()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Left empty, so the current drawable stays on the image when Glide clears this
                // target.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

        } else {
            Glide.with(mContext).load(item.imageUrl).into(image)
        }
        val smallImage = viewHolder.getView<ImageView>(R.id.iv_small_image)

        Glide.with(mContext).load(item.smallImageUrl).into(smallImage)
        DisplayUtils.clipViewCornerByDp(contentLayout, 20)

        // The listener captures this bind's item and position; notifyItemChanged rebinds the row
        // and installs a fresh listener.
        itemRoot.setOnClickListener {
            if (!isEnable) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            if (item.select) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            // Every selected entry is cleared, not just the first one, so any stray duplicate
            // selections are also reset.
            dataList.forEachIndexed { index, model ->
                if (model.select) {
                    model.select = false
                    notifyItemChanged(index)

                }
            }
            item.select = true
            notifyItemChanged(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Selected items are raised by 10dp with a short animation
        val scrollYValue = DisplayUtils.dip2px(mContext, if (item.select) -10f else 0f)
        // The current offset is truncated to an Int, which is the type the animator runs on.
        val translationYValue = itemRoot.translationY.toInt()

        (contentLayout.tag as? ValueAnimator)?.cancel()
        // If the card is already at its target offset, no animator starts, so rebinding a settled
        // card causes no motion.
        if (translationYValue != scrollYValue) {
            val scrollY =
                ValueAnimator.ofInt(translationYValue, scrollYValue)

            // Keeping the animator in the tag lets the next bind of this recycled view cancel it.
            contentLayout.tag = scrollY
            scrollY.duration = 200
            scrollY.addUpdateListener {
                val value = it.animatedValue as Int
                itemRoot.translationY = value.toFloat()
            }
            scrollY.start()
        }


    }
}
