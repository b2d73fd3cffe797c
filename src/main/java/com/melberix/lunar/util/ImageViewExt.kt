/*
 * Glide loading helpers for ImageView. load builds RequestOptions from placeholder, error, shape
 * and size flags, and it starts a request only while the hosting Activity is alive. loadTopCrop
 * loads a URL, then resizes the view's height to keep the image's aspect ratio at the view's
 * current width.
 */
package com.melberix.lunar.util

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

fun ImageView.load(
    imagePath: Any?,
    @DrawableRes placeholder: Int = 0,
    @DrawableRes errorImg: Int = 0,
    isCircle: Boolean = false,
    centerCrop: Boolean = false,
    radius: Int = 0,
    isAnimate: Boolean = true,
    loadHighImg: Boolean = false
) {
    // Null or blank paths never reach Glide: the placeholder is shown, else the error image, else
    // the view is left unchanged.
    if (imagePath == null || (imagePath is String && imagePath.isBlank())) {
        if (placeholder != 0) setImageResource(placeholder) else if (errorImg != 0) setImageResource(errorImg)
        return
    }

    var options = RequestOptions().placeholder(placeholder).error(errorImg)

    // This changes the view's scaleType, which stays changed after the call and also decides the
    // transforms chosen below.
    if (centerCrop) {
        if (scaleType != ImageView.ScaleType.CENTER_CROP) {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    if (isCircle) {
        // With CENTER_CROP, the image is center-cropped first so the circle or rounded corners
        // follow the cropped bounds. isCircle wins over radius when both are set.
        options = if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), CircleCrop())
        } else {
            options.transform(CircleCrop())
        }
    } else if (radius != 0) {
        options = if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            options.transforms(CenterCrop(), RoundedCorners(radius))
        } else {
            options.transform(RoundedCorners(radius))
        }
    }
    if (loadHighImg) {
        // SIZE_ORIGINAL loads the image at full resolution instead of sizing it to the view.
        options = options.override(Target.SIZE_ORIGINAL)
    }

    // When the context does not resolve to an Activity, or that Activity is finishing or
    // destroyed, nothing is loaded and the view keeps its current image.
    val activity: Activity? = context.getActivityFromContext()

    if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
        val builder = Glide.with(context).load(imagePath).apply(options)
        if (isAnimate) {
            builder.transition(DrawableTransitionOptions.withCrossFade())
        }
        builder.into(this)
    }
}

fun ImageView.loadTopCrop(url: String?, placeholderResId: Int) {
    // Null or empty URLs show the placeholder, but a blank non-empty URL is still passed to Glide.
    if (url.isNullOrEmpty()) {
        this.setImageResource(placeholderResId)
        return
    }

    Glide.with(this.context)
        .load(url)
        .addListener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable?,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                // When isDestroy returns true for the view's context, the resize is skipped.
                if (isDestroy(this@loadTopCrop.context)) return false
                val height = resource?.intrinsicHeight
                val width = resource?.intrinsicWidth
                if (height != null && width != null) {
                    // post runs after layout, so the view's width is measured. For example, a 1000
                    // by 500 image in a 360 px wide view gets a height of 180.
                    this@loadTopCrop.post {
                        val lp = this@loadTopCrop.layoutParams
                        lp.height = (height.toFloat() / width * this@loadTopCrop.width).toInt()
                        this@loadTopCrop.layoutParams = lp
                    }
                }
                // Returning false lets Glide still set the drawable on the view, and onLoadFailed
                // likewise leaves the error display to Glide.
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                return false
            }
        })
        .into(this)
}
