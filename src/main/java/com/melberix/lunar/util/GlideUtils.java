/*
 * Wraps Glide loads into ImageViews with preset placeholder and error images, center or circle
 * crops, rounded corners and circular borders. Most methods first call isDestroyed and return
 * early for a null view, a view without a context, or a view whose Activity is destroyed, because
 * Glide.with throws for a destroyed Activity. Each request is started from the view's context, so
 * Glide ties it to that context's lifecycle. preLoadImage warms Glide's cache for a path without a
 * view.
 */
package com.melberix.lunar.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melberix.lunar.util.transform.CircleBorderTransform;
import com.melberix.lunar.view.RoundedCornersTransform;
import com.melberix.lunarb2c.R;
import com.melberix.zhongcao.bean.config.CircleBorder;

public class GlideUtils {
    /**
     * Uses the standard placeholder and error drawables and center-crops through the four-argument
     * String overload.
     */
    public static void load(String path, ImageView imageView) {
        load(path, imageView, R.drawable.glide_place_76x76, R.drawable.glide_error_76x76);
    }

    /**
     * Like load, but shows the default share cover when loading fails.
     */
    public static void loadWorkCover(String path, ImageView imageView) {
        loadByCenterCrop(path, imageView, R.drawable.glide_place_76x76, R.mipmap.ic_share_default_cover);
    }

    public static void loadShare(String path, ImageView imageView,int radius) {
        if (isDestroyed(imageView)) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are cut from the already cropped
        // frame, with radius in pixels. placeholder(0) shows no placeholder, and an error shows a
        // solid color.
        Glide
                .with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                        .placeholder(0)
                        .error(R.color._D3C8FF))
                .into(imageView);

    }


    /**
     * Shows the download error drawable as the placeholder while the image loads.
     */
    public static void loadBcm(String path, ImageView imageView) {
        load(path, imageView, R.drawable.ic_download_default_error, R.drawable.glide_error_76x76);
    }

    /**
     * Delegates to the resource overload, which applies no crop option, so the view's own scale
     * type decides the layout.
     */
    public static void load(@DrawableRes int resId, ImageView imageView) {
        load(resId, imageView, R.drawable.glide_place_76x76, R.drawable.glide_error_76x76);
    }

    /**
     * res serves as both the placeholder and the error image for the circle-cropped remote image.
     */
    public static void loadcircleCrop(String path, ImageView imageView, int res) {
        loadcircleCrop(path, imageView, res, res);
    }

    /**
     * Circle-crops a local resource, which also serves as its own placeholder and error image.
     */
    public static void loadCircleCrop(ImageView imageView, int res) {
        if (isDestroyed(imageView)) {
            return;
        }
        Glide
                .with(imageView.getContext())
                .load(res)
                .apply(new RequestOptions()
                        .placeholder(res)
                        .error(res)
                )
                .circleCrop()
                .into(imageView);
    }

    /**
     * Builds the same request as loadByCenterCrop: placeholder, error image and center crop.
     */
    public static void load(String path, ImageView imageView, int place, int error) {
        if (isDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView.getContext()).load(path)
                .apply(new RequestOptions()
                        .placeholder(place)
                        .error(error)
                        .centerCrop()
                )
                .into(imageView);
    }

    public static void loadcircleCrop(String path, ImageView imageView, int place, int error) {
        if (isDestroyed(imageView)) {
            return;
        }
        // circleCrop is set on the builder after apply, so it adds to the given placeholder and
        // error options.
        Glide.with(imageView.getContext()).load(path)
                .apply(new RequestOptions()
                        .placeholder(place)
                        .error(error)
                )
                .circleCrop()
                .into(imageView);
    }

    public static void load(@DrawableRes int resId, ImageView imageView, int place, int error) {
        if (isDestroyed(imageView)) {
            return;
        }
        // No crop transformation is requested, unlike the String overload.
        Glide.with(imageView.getContext()).load(resId)
                .apply(new RequestOptions()
                        .placeholder(place)
                        .error(error)
                )
                .into(imageView);
    }

    public static void loadByCenterCrop(String path, ImageView imageView, int place, int error) {
        if (isDestroyed(imageView)) {
            return;
        }
        Glide.with(imageView.getContext()).load(path)
                .apply(new RequestOptions()
                        .placeholder(place)
                        .error(error)
                        .centerCrop())
                .into(imageView);
    }

    public static void loadGif(@DrawableRes final int drawbleId, final ImageView imageView) {
        if (isDestroyed(imageView)) {
            return;
        }
        // Both callbacks return false, so Glide still puts the resource or the error drawable into
        // the view itself. setLoopCount(-1) makes the GIF loop without end.
        Glide
                .with(imageView.getContext())
                .asGif()
                .load(drawbleId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        resource.setLoopCount(-1);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Uses dedicated avatar images for loading and error states, with center crop.
     */
    public static void loadUserAvatar(final String path, final ImageView imageView) {
        if (isDestroyed(imageView)) {
            return;
        }
        Glide
                .with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_loading_user_avatar)
                        .error(R.mipmap.ic_load_error_user_avatar)
                        .centerCrop()
                )
                .into(imageView);
    }

    public static void loadConerCenterCrop(String path, ImageView imageView, int radius) {
        if (isDestroyed(imageView)) {
            return;
        }
        // No placeholder or error image is set, only center crop followed by corners of radius
        // pixels.
        Glide
                .with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                )
                .into(imageView);
    }

    public static void loadConerCenterCrop(String path, ImageView imageView, int radius, int placeHolder) {
        if (isDestroyed(imageView)) {
            return;
        }
        // Same as the three-argument version, plus a placeholder shown while loading.
        Glide.with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(placeHolder)
                        .transform(new CenterCrop(), new RoundedCorners(radius))
                )
                .into(imageView);
    }

    /**
     * Only a context that is itself an Activity is checked for destruction; any other non-null
     * context counts as usable.
     */
    private static boolean isDestroyed(View view) {
        if (view == null) {
            return true;
        }
        Context context = view.getContext();
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    public static void preLoadImage(Context context, String path) {
        if (context == null) {
            return;
        }
        // Fetches the image into Glide's caches, so a later load of the same path can be served
        // from them. Only a null context is skipped.
        Glide.with(context).load(path).preload();
    }


    /**
     * 加载带有圆角的中心点裁剪的图片
     *
     * @param path      路径
     * @param imageView 视图
     * @param radius    圆角度数
     */
    public static void loadConerCenterRoundLeft(String path, ImageView imageView, int radius) {
        // The four flags choose which corners RoundedCornersTransform rounds, in the order that
        // class defines. CenterCrop is applied before it, and the download error drawable shows on
        // failure.
        RoundedCornersTransform transform = new RoundedCornersTransform(imageView.getContext(), radius);
        transform.setNeedCorner(true, false, true, false);
        Glide.with(imageView.getContext())
                .load(path)
                .apply(new RequestOptions()
                        .error(R.drawable.ic_download_default_error)
                        .transform(new CenterCrop(), transform)
                )
                .into(imageView);
    }

    public static void loadCircleBorderCenterCrop(String path,
                                                  ImageView imageView,
                                                  CircleBorder circleBorder,
                                                  @DrawableRes int placeHolder
    ) {
        if (isDestroyed(imageView)) return;

        // The placeholder is loaded as a thumbnail request with the same CircleBorderTransform, so
        // it appears with the same circular border as the final image until the main load replaces
        // it.
        Glide.with(imageView.getContext())
                .load(path)
                .transform(new CircleBorderTransform(circleBorder))
                .thumbnail(loadTransform(imageView.getContext(), placeHolder, circleBorder))
                .into(imageView);

    }

    /**
     * Builds the shaped placeholder request used as the thumbnail above.
     */
    private static RequestBuilder<Drawable> loadTransform(@NonNull Context context, @DrawableRes int placeHolder, @NonNull CircleBorder circleBorder) {
        return Glide.with(context)
                .load(placeHolder)
                .transform(new CircleBorderTransform(circleBorder));

    }

}
