/*
 * Image view that shows a material's first frame and, for selected animatable materials, loops
 * through its frames with Glide on a Handler every 200 ms. Frames come from the bean's resource
 * path list, or from its URL list when that list is null or empty. Attaching to a window restarts
 * the loop and detaching stops it.
 */
package com.dranorel.creativecenter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils;

import java.util.List;

public class AnimImageView extends AppCompatImageView {
    private int lastFrameP; // 最后一帧
    private MaterialActorBean bean;

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects at least one frame path, since get(0) throws on an empty list. The old loop is
     * stopped first so that frames of the previous bean are not loaded after the switch.
     */
    public void setData(MaterialActorBean bean) {
        stopAnim();
        this.bean = bean;
        lastFrameP = getImgUri().size() - 1;
        Glide.with(this).load(CreativeBaseMaterialUtils.getInstance().getMaterialPath(getImgUri().get(0))).into(this);
        if (this.bean.canAnim() && this.bean.isSelected()) {
            startAnim();
        }
    }

    private List<String> getImgUri() {
        List<String> resPaths = bean.getResourcePathList();
        if (resPaths != null && resPaths.size() > 0) {
            return resPaths;
        }
        return bean.getUrl();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler();
    private Runnable runnable;

    public void startAnim() {
        stopAnim();
        play(-1);
    }

    private void play(final int current) {
        runnable = () -> {
            try {
                showAnimImage(current); // 展示当前帧
                // From -1 the next index is 1, because -1 already showed frame 0. With three
                // frames (lastFrameP 2) the order is 0, 1, 2, 0, 1, 2. With one frame, next is 1 >
                // 0, so frame 0 is reposted every 200 ms.
                int next = current == -1 ? current + 2 : current + 1;
                if (current >= lastFrameP || next > lastFrameP) {
                    play(0);
                } else {
                    play(next);
                }
            } catch (Exception e) {
                // A failed frame is skipped, wrapping to 0 after the last one.
                play(current + 1 > lastFrameP ? 0 : current + 1); //防止加载错误后就不再执行循环动画。
            }

        };
        // The first frame of a loop is shown at once; each later frame is posted 200 ms after the
        // previous one.
        mHandler.postDelayed(runnable, current == -1 ? 0 : 200);//切换下一张图片
    }

    public void showAnimImage(int current) {
        // Using the current drawable as placeholder, together with dontAnimate, keeps the previous
        // frame visible while the next one loads, with no blank gap or fade.
        RequestOptions options = new RequestOptions()
                .placeholder(this.getDrawable())
                .dontAnimate();
        int targetIndex = current == -1 ? 0 : current;
        Glide.with(this).load(CreativeBaseMaterialUtils.getInstance().getMaterialPath(getImgUri().get(targetIndex)))
                .apply(options).into(this);
    }

    public void stopAnim() {
        // A null token removes every pending callback on this handler, so all queued frames are
        // dropped.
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
        this.stopAnim();
    }
}
