/*
 * Shows a learner's photo assignment. The view hides itself when there are no photo details;
 * otherwise it shows a banner gallery of the photo urls together with retake and submit buttons,
 * and both buttons call takePicCallback. updateUi decides which of these parts show from the
 * status and the url list.
 */
package com.melberix.lunar.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.melberix.lunar.R
import com.melberix.lunar.bean.WorkDetailV2Response
import com.melberix.lunar.componentbase.tools.click
import com.melberix.shapeableui.shape.CvShapeTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

// 图片墙
class PhotoWorkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // 拍照回调
    var takePicCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(com.melberix.lunarb2c.R.layout.view_photo_work, this, true)
    }

    /**
     * Each call replaces the gallery adapter and the click listeners, so it can be called again
     * with fresh data.
     */
    fun setData(data: WorkDetailV2Response?) {
        val workDetail = data?.photoWorkDetail
        if (workDetail == null) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // The title appears only when the response also carries workDetail.
        updateUi(workDetail, data.workDetail != null)
        workDetail.photoUrls?.let { photoUrls ->
            findViewById<Banner<String, ImageAdapter>>(R.id.rv_gallery)?.apply {
                // A new adapter is built on each call with the current url list.
                setAdapter(ImageAdapter(photoUrls))
                setBannerGalleryEffect(50, 10)
            }
        }
        findViewById<CvShapeTextView>(R.id.stv_retake)?.click {
            takePicCallback?.invoke()
        }
        findViewById<CvShapeTextView>(R.id.stv_submit_photo_work)?.click {
            takePicCallback?.invoke()
        }
    }

    private fun updateUi(detailBean: WorkDetailV2Response.PhotoWorkDetailBean, byHomework: Boolean) {
        // The wall shows when status is not 2 (null included) and urls exist. Retake is hidden
        // when status is 1. Example: status 1 with urls shows the wall without retake; status 2
        // shows only the submit button.
        val showWall = detailBean.status != 2 && !detailBean.photoUrls.isNullOrEmpty()
        //判断状态是否为审核中
        val noRetake = detailBean.status != null && detailBean.status == 1
        findViewById<TextView>(R.id.tv_photo_work_title)?.visibility =
            if (showWall && byHomework) VISIBLE else GONE
        findViewById<Banner<String, ImageAdapter>>(R.id.rv_gallery)?.visibility =
            if (showWall) VISIBLE else GONE
        findViewById<CvShapeTextView>(R.id.stv_retake)?.visibility =
            if (noRetake || !showWall) GONE else VISIBLE
        findViewById<CvShapeTextView>(R.id.stv_submit_photo_work)?.visibility =
            if (showWall) GONE else VISIBLE
    }

    // adapter
    class ImageAdapter(data: List<String>) : BannerAdapter<String, ImageViewHolder>(data) {

        /**
         * The item is inflated without attaching it, because the RecyclerView attaches it itself.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(com.melberix.lunarb2c.R.layout.view_photo_work_gallery_item, parent, false)
            return ImageViewHolder(view)
        }

        override fun onBindView(holder: ImageViewHolder, data: String, position: Int, size: Int) {
            // imageView is null if the item layout lacks the id, in which case the item stays
            // blank.
            holder.imageView?.let {
                Glide.with(it).load(data).into(it)
            }
        }
    }

    //viewholder
    class ImageViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder and readable only from outside.
         */
        var imageView: ImageView? = view.findViewById<ImageView>(com.melberix.lunarb2c.R.id.siv_content)
            private set
    }
}
