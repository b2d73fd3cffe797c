/*
 * Static helpers that load an image url into an ImageView through Glide: as is, fit-centred,
 * circle-cropped, or centre-cropped with rounded corners.
 */
package com.dranorel.creativecenter.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 创作中的图片加载
 */
public class CreativeGlideUtils {
    public static void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void loadFitCenter(String url, ImageView imageView) {
        Glide.with(imageView).load(url).fitCenter().into(imageView);
    }

    /**
     * 居中裁剪并切圆角，radius 的单位为 dp
     */
    public static void loadConerCenterCrop(String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image. The
        // radius is first converted from dp to pixels using the view's context.
        Glide.with(imageView).load(url)
                .transform(new CenterCrop(), new RoundedCorners(CreativeScreenUtils.dp2px(imageView.getContext(), radius)))
                .into(imageView);
    }

    public static void loadRound(String url, ImageView imageView) {
        Glide.with(imageView).load(url).circleCrop().into(imageView);
    }
}
