/*
 * Builds a rounded collection card from an inflated layout: a left panel with the work image and
 * name, and a right panel whose normal window can be swapped for a delete window. Child views are
 * fetched once through getView and cached, and the init methods run in order after inflation so
 * each lookup finds its view. Tapping remove greys the image and slides the delete window in while
 * the normal window slides out; cancel restores colour and reverses both slides. The animations
 * share one duration and go through objectAnim.
 */
package com.melberix.lunar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberix.lunar.R.styleable;
import com.melberix.lunarb2c.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * description:
 * 我的作品收藏卡片
 */
public class MyExpandCardView extends LinearLayout {
    private int baseScreenHeight;
    /**
     * scale is the device screen height divided by baseScreenHeight; roundRadius is the corner
     * radius used to clip the card in onDraw, where zero or less turns clipping off.
     */
    private float scale, roundRadius;
    private View rootView, mLeftParentView, mRightParentView, normalWindow, removeWindow, downloadParentView, uploadParentView;
    private PaintFlagsDrawFilter mDrawFilter;


    /**
     * Cache of child views by id, created lazily by getView so each id is searched in the
     * hierarchy at most once when it is found.
     */
    private SparseArray<View> views;
    private TextView mLeftNameTV, mBlockNum, mRoleNum;

    //作品图
    private ImageView mLeftBgIV;

    private WaveBar mRoleWaveBar, mBlockWaveBar;

    public void setCallBack(CallBack callBack) {
    }

    public interface CallBack {
    }

    /**
     * Milliseconds for each slide animation in the remove and cancel flows.
     */
    private int duration = 500;

    //文字蒙层的颜色
    private String leftTextBackColor = "#333D48";

    public MyExpandCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyExpandCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.MyExpandCardView);
        // Styleable index 0 is the reference height, with a default of 360, and index 1 is the
        // corner radius, with a default of 0 that means no clipping.
        baseScreenHeight = typedArray.getInt(0, 360);
        roundRadius = typedArray.getDimension(1, 0);
        // For example, a 1920-pixel-high screen with the default 360 gives a scale of about 5.33.
        scale = getScreenHeight(context) / (float) baseScreenHeight;
        typedArray.recycle();
        init();
        initView(context);
    }

    private void init() {
        // A LinearLayout is a ViewGroup, and ViewGroups skip onDraw by default; turning this off
        // lets the rounded clip in onDraw run.
        setWillNotDraw(false);
        // Set on the canvas in onDraw so drawing on the clipped canvas is anti-aliased and
        // bitmap-filtered, which smooths the rounded edges.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void initView(Context context) {
        // Attaches the layout directly to this card, so every later getView call searches the
        // inflated children; the init calls below depend on this running first.
        LayoutInflater.from(context).inflate(R.layout.cardview, this, true);
        rootView = getView(cn.melberix.cv.imview.R.id.rootView);
        initLeftParentView();
        initRightParentView();
        initDownloadView();
        initUploadView();
    }

    private ImageView downRingView, downArrowView, downLineView, downDeleteView;

    private void initDownloadView() {
        downloadParentView = getView(R.id.downloadParentView);
        downloadParentView.setVisibility(GONE);
        downRingView = getView(R.id.downRing);
        downArrowView = getView(R.id.downArrow);
        downLineView = getView(R.id.downLine);
        downDeleteView = getView(R.id.downDelete);
        // This listener, like most below, only reports the click to the analytics helper and does
        // no other work.
        downDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private ImageView upRingView, upArrowView, upLineView;

    private void initUploadView() {
        uploadParentView = getView(R.id.uploadParentView);
        uploadParentView.setVisibility(GONE);
        upRingView = getView(R.id.upRing);
        upArrowView = getView(R.id.upArrow);
        upLineView = getView(R.id.upLine);
    }

    private void initLeftParentView() {
        mLeftParentView = getView(R.id.leftParentView);
        mLeftParentView.setVisibility(VISIBLE);
        mLeftBgIV = getView(R.id.mLeftBgIV);
        mLeftNameTV = getView(R.id.mLeftNameTV);
    }

    private void initRightParentView() {
        mRightParentView = getView(R.id.rightParentView);
        mRightParentView.setVisibility(VISIBLE);
        normalWindow = getView(R.id.normalWindow);
        normalWindow.setVisibility(VISIBLE);
        mRoleNum = getView(R.id.roleNum);
        mBlockNum = getView(R.id.blockNum);
        mRoleWaveBar = getView(R.id.waveRole);
        mBlockWaveBar = getView(R.id.waveBlock);

        View roleClickArea = getView(R.id.rightNameClickArea);
        roleClickArea.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        View enterWorksClickArea = getView(R.id.enterWorksClickArea);
        enterWorksClickArea.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        View copy = getView(R.id.copy);
        copy.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        View share = getView(R.id.share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        View upload = getView(R.id.upload);
        upload.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        View removeBtn = getView(R.id.remove);
        removeBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 显示删除蒙层
                removeWindow.setVisibility(VISIBLE);
                // 是删除蒙层图片变黑白
                setColorMatrix(mLeftBgIV, 0.2f);
                //展示删除弹层
                int windowWidth = mRightParentView.getWidth();
                translateXAnim(removeWindow, -windowWidth, 0f, duration, 0, null, null).start();
                translateXAnim(normalWindow, 0f, windowWidth, duration, 0, null, null).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Looked up after the remove listener is attached, which works because the listener reads
        // the field only on click. It starts invisible so it does not cover normalWindow before
        // the first remove tap.
        removeWindow = getView(R.id.removeWindow);
        removeWindow.setVisibility(INVISIBLE);
        View cancelIV = getView(R.id.cancelIV);
        cancelIV.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //取消删除
                resetBitmap();
                // Reverses the remove slide: removeWindow goes back off the left edge, where it
                // stays visible but out of view, and normalWindow returns to 0.
                int windowWidth = mRightParentView.getWidth();
                translateXAnim(removeWindow, 0f, -windowWidth, duration, 0, null, null).start();
                translateXAnim(normalWindow, windowWidth, 0f, duration, 0, null, null).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        View confirmIV = getView(R.id.confirmIV);
        confirmIV.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Same id as downRingView, so getView returns the cached instance and this listener is
        // attached to that ring image.
        View mDownBtn = getView(R.id.downRing);
        mDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * No-op listeners are passed to the animator when a caller gives null, so addListener and
     * addUpdateListener always receive an object.
     */
    private ValueAnimator.AnimatorUpdateListener defaultUpdateAnimCallBack = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }
    };

    private AnimatorListenerAdapter defaultAnimCallBack = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
        }

        @Override
        public void onAnimationStart(Animator animation, boolean isReverse) {
        }
    };

    /**
     * 水平平移动画
     */
    private ObjectAnimator translateXAnim(View view, float fromX, float toX, long durationMills, int repeatTimes, AnimatorListenerAdapter listenerAdapter, ValueAnimator.AnimatorUpdateListener updateListener) {
        return objectAnim(view, "translationX", fromX, toX, durationMills, repeatTimes, listenerAdapter, updateListener);
    }

    /**
     * 属性动画
     */
    private ObjectAnimator objectAnim(View view, String propName, float fromX, float toX, long durationMills, int repeatTimes, AnimatorListenerAdapter listenerAdapter, ValueAnimator.AnimatorUpdateListener updateListener) {
        // The property name is resolved to the view's matching setter, so "translationX" drives
        // setTranslationX from fromX to toX.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propName, fromX, toX);
        // Auto-cancel stops a running animator on the same view and property when this one starts,
        // so quick remove and cancel taps do not leave two slides fighting.
        animator.setAutoCancel(true);
        animator.setDuration(durationMills);
        // A repeat count of 0 runs the animation once; every caller here passes 0.
        animator.setRepeatCount(repeatTimes);
        animator.addListener(listenerAdapter == null ? defaultAnimCallBack : listenerAdapter);
        animator.addUpdateListener(updateListener == null ? defaultUpdateAnimCallBack : updateListener);
        return animator;
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l , t , r, b);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The clip stays on the canvas for the drawing that follows on it, giving the card rounded
        // corners of roundRadius on every side.
        if(roundRadius > 0){
            Path path = new Path();
            RectF rectF = new RectF(0,0, getWidth(), getHeight());
            path.addRoundRect(rectF, roundRadius, roundRadius, Path.Direction.CW);
            canvas.setDrawFilter(mDrawFilter);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * description：获取卡片上的控件
     *
     * @param viewId 控件id
     * @return 控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        if (views == null) {
            views = new SparseArray<>();
        }
        View view = views.get(viewId);
        // A null result is cached as null, so an id that is not found is searched again on the
        // next call.
        if (view == null) {
            view = findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller assigns the result.
        return (T) view;
    }

    private void setColorMatrix(ImageView imageView, float sat) {
        ColorMatrix colorMatrix = new ColorMatrix();
        //饱和度 0灰色，1正常
        colorMatrix.setSaturation(sat);
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void resetBitmap() {
        // A saturation of 1 gives the identity matrix, which undoes the greying applied by the
        // remove button.
        setColorMatrix(mLeftBgIV, 1.0f);
    }

    public void setLeftTextBackColor(String leftTextBackColor) {
        this.leftTextBackColor = leftTextBackColor;
    }

    private int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
