/*
 * Holds one app-wide ImageLoaderListener to which image loading and preloading are delegated, so
 * the host supplies the actual image library. bindImageLoader must run before loadImage or
 * preloadImage, which otherwise throw a RuntimeException. It also initializes Hawk storage with
 * the given context.
 */
package com.melberix.interact_video.utils;

import android.content.Context;
import android.widget.ImageView;

import com.orhanobut.hawk.Hawk;

import java.util.List;

/**
 * funcion:图片加载器设置
 */

public class ImageLoaderConfig {

    private ImageLoaderListener imageLoaderListener;
    private static ImageLoaderConfig imageLoader;

    public interface ImageLoaderListener {
        void loadImage(String url, ImageView imageView);

        void imagePreLoad(List<String> urls);
    }

    private ImageLoaderConfig() {
    }

    /**
     * Created on the first call without any locking, then returned on every later call.
     */
    public static ImageLoaderConfig get() {
        if (imageLoader == null) {
            imageLoader = new ImageLoaderConfig();
        }
        return imageLoader;
    }

    public void bindImageLoader(Context context, ImageLoaderListener imageLoaderListener) {
        // Rebinding replaces the previous listener for all later calls.
        this.imageLoaderListener = imageLoaderListener;
        Hawk.init(context).build();
    }


    public void loadImage(String url, ImageView imageView) {
        if (imageLoaderListener == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        imageLoaderListener.loadImage(url, imageView);
    }

    public void preloadImage(List<String> urls) {
        if (imageLoaderListener == null) {
            throw new RuntimeException("请先调用ImageLoader.get().bindImageLoader设置图片加载器");
        }
        imageLoaderListener.imagePreLoad(urls);
    }
}
