/*
 * Loads an image into an ImageView through Glide, returning early when the view's Activity is no
 * longer alive and setting a local drawable directly when there is no usable url. Request options
 * are built from the flags. centerCrop forces the view's scale type, and that scale type then
 * decides whether CenterCrop runs before the circle or rounded-corner transform. circle takes
 * precedence over radius.
 */
package com.melberix.utils.util

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/*
 * 加载图片
 * @param placeholder 占位图
 * @param error 错误占位图
 */
fun ImageView.load(url: Any?, @DrawableRes placeholder: Int = 0, @DrawableRes error: Int = 0, circle: Boolean = false, centerCrop: Boolean = false, radius: Int = 0, crossFade: Boolean = true, original: Boolean = false) {
    val activity = CuActivityUtils.getActivityByContext(context)
    if (activity != null && !CuActivityUtils.isActivityAlive(activity))
        return
    // A null url or blank string never reaches Glide: placeholder is preferred over error, and
    // with both left at 0 the view keeps whatever it showed before.
    if (url == null || url is String && url.isBlank()) {
        when {
            placeholder != 0 -> setImageResource(placeholder)
            error != 0 -> setImageResource(error)
        }
        return
    }
    val options = RequestOptions().placeholder(placeholder).error(error)
    if (centerCrop && scaleType != ImageView.ScaleType.CENTER_CROP)
        scaleType = ImageView.ScaleType.CENTER_CROP
    when {
        circle -> when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> options.transforms(CenterCrop(), CircleCrop())
            else -> options.transform(CircleCrop())
        }
        radius != 0 -> when (scaleType) {
            ImageView.ScaleType.CENTER_CROP -> options.transforms(CenterCrop(), RoundedCorners(radius))
            else -> options.transform(RoundedCorners(radius))
        }
    }
    if (original)
        // SIZE_ORIGINAL makes Glide decode at the source image's own dimensions instead of the
        // view's measured size.
        options.override(Target.SIZE_ORIGINAL)
    Glide.with(context).load(url).apply(options).apply {
        if (crossFade) transition(DrawableTransitionOptions.withCrossFade())
    }.into(this)
}
