/*
 * Each setData call builds a fresh looping AnimationDrawable from an array resource, swaps it in
 * as the image and starts it at once. stopAnim halts whatever animation is currently shown.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ArrayRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 逐帧动画的加载图标：setData 给出帧图片的数组资源，循环播放
 */
public class FrameImageView extends AppCompatImageView {
    /**
     * Each frame lasts 40 ms, so a 25-frame array loops once per second.
     */
    static final int FRAME_DURATION = 40;

    public FrameImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(@ArrayRes int frames) {
        TypedArray array = getResources().obtainTypedArray(frames);
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < array.length(); i++) {
            Drawable frame = array.getDrawable(i);
            // Entries that do not resolve to a drawable are skipped, so the loop contains only
            // real frames.
            if (frame != null) {
                animation.addFrame(frame, FRAME_DURATION);
            }
        }
        // Must come after every frame has been read, since recycle releases the TypedArray.
        array.recycle();
        animation.setOneShot(false);
        setImageDrawable(animation);
        animation.start();
    }

    /** 停止逐帧动画（加载结束时） */
    public void stopAnim() {
        // Acts only while the current drawable is an AnimationDrawable, so calling stopAnim before
        // setData does nothing.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }
    }
}
