/*
 * Plays a material's frames as a looping slideshow in this image view. setData picks the frame
 * list, shows the first frame and, when the bean allows animation and is selected, starts a chain
 * of Handler posts. In that chain each runnable shows one frame with Glide and posts the next one
 * 200 ms later. stopAnim clears every pending post on the shared handler, and attach and detach
 * restart or stop the chain so it runs only while the view is in a window.
 */
package com.melberix.creativecenter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.melberix.creativestore.utils.CreativeBaseMaterialUtils;

import java.util.List;

/**
 * 动画imageView，逐帧播放素材图片
 */
public class AnimImageView extends AppCompatImageView {
    private MaterialActorBean bean;
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler();
    private Runnable runnable;
    private int lastFrameP;

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(MaterialActorBean bean) {
        // Clears any loop left from the previous bean before the frame list and last index change.
        stopAnim();
        this.bean = bean;
        //取出最后一帧的位置
        lastFrameP = getImgUri().size() - 1;
        //直接显示第一张图片
        Glide.with(this).load(CreativeBaseMaterialUtils.getInstance().getMaterialPath(getImgUri().get(0))).into(this);
        if (this.bean.canAnim() && this.bean.isSelected()) {
            startAnim();
        }
    }

    /**
     * Prefers the resource path list when it has entries and otherwise falls back to the bean's
     * URL list.
     */
    private List<String> getImgUri() {
        List<String> pathList = bean.getResourcePathList();
        if (pathList != null && pathList.size() > 0) {
            return pathList;
        } else {
            return bean.getUrl();
        }
    }

    public void startAnim() {
        stopAnim();
        //从第0张图片开始播放
        play(-1);
    }

    /**
     * Index -1 means the first frame, already on screen: it shows frame 0 at once and then jumps
     * straight to 1. With three frames (lastFrameP 2) the order is 0 at 0 ms, then 1, 2, 0, 1 and
     * so on, 200 ms apart.
     */
    private void play(final int index) {
        runnable = () -> {
            try {
                //显示指定下标位置的图片
                showAnimImage(index);
                if (index >= lastFrameP) {
                    //如果已经是素材中最后一张,跳转到第一张素材
                    play(0);
                } else {
                    //未到最后一帧,播放下一帧
                    play(index == -1 ? index + 2 : index + 1);
                }
            } catch (Exception e) {
                //显示出现异常,说明某些图片存在读取失败的情况,需要忽略继续播放
                play(index >= lastFrameP ? 0 : (index == -1 ? index + 2 : index + 1));
            }
        };
        //首帧立即播放,其余每帧延迟200ms
        mHandler.postDelayed(runnable, index == -1 ? 0 : 200);
    }

    public void showAnimImage(int index) {
        Glide.with(this).load(CreativeBaseMaterialUtils.getInstance().getMaterialPath(getImgUri().get(index == -1 ? 0 : index)))
                .apply(new RequestOptions().placeholder(getDrawable()).dontAnimate()).into(this);
    }

    public void stopAnim() {
        //移除回调,停止播放
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bean != null && bean.canAnim() && bean.isSelected()) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

}
