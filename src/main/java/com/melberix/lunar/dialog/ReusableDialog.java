/*
 * Builds a dialog whose window settings are applied once from a Builder. Callers set the context,
 * content view, theme, full-screen mode and a top offset on the Builder, and build() hands it to
 * the private constructor. The constructor sets the content, the text and clicks of optional ok
 * and cancel views, the window size, gravity, system UI flags and animation. Back and outside
 * touches cannot cancel it, so the code holding it must dismiss it. getView caches view lookups by
 * id, and every change of content view clears that cache.
 */
package com.melberix.lunar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 可重用的dialog
 */
public class ReusableDialog extends Dialog {

    private ReusableDialog(Builder builder) {
        // A themeId of -1 becomes 0, which makes Dialog take its default dialog theme from the
        // context.
        super(builder.mContext, (builder.themeId == -1 ? 0 : builder.themeId));
        mContext = builder.mContext;
        mContentView = builder.mContentView;
        // An id of 0 skips the button; a nonzero id must exist in the content view, or
        // findViewById returns null and setText throws.
        if (builder.okId != 0) {
            okBtn = mContentView.findViewById(builder.okId);
            okBtn.setText(builder.mOK);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if (builder.noId != 0) {
            noBtn = mContentView.findViewById(builder.noId);
            noBtn.setText(builder.mNo);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // mViews is already set here even though it is declared further down, because field
        // initializers run right after super() and before this body.
        setContentView(mContentView);
        setCancelable(false);//如果点击返回键 是否取消dialog
        setCanceledOnTouchOutside(false);//点击dialog以外区域是否取消dialog
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置是否显示全屏，默认false（设置全屏那么透明度不起作用）
        if (builder.screenFull) {
            //宽高与activity的decorView一致
            Activity activity = (Activity) mContext;
            View view = activity.getWindow().getDecorView();
            lp.width = view.getWidth();
            lp.height = view.getHeight();
            //设置统一全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //判断是否需要隐藏statusbar
            if (builder.showStatusBar) {
                lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        } else {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //是否有位置上的修改
            if (builder.top != -1) {
                lp.y = builder.top;
                //设置 Gravity 属性，否则dialog位置将居中
                dialogWindow.setGravity(Gravity.TOP);
            } else {
                //居中显示
                dialogWindow.setGravity(Gravity.CENTER);
            }
        }
        dialogWindow.setAttributes(lp);
        // A transparent background and zero padding make the content view alone define the visible
        // bounds.
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT); // 让dialog永远没有边框
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 让dialog可以充满屏幕
        //动画,如果不设置默认的就是系统的缩放动画
        if (builder.animResId != -1) {
            dialogWindow.setWindowAnimations(builder.animResId);
        }
    }

    @Override
    public void setContentView(View view) {
        mContentView = view;
        super.setContentView(view);
        mViews.clear();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not applied.
        mContentView = View.inflate(mContext, layoutResID, null);
        super.setContentView(mContentView);
        mViews.clear();
    }

    private SparseArray<View> mViews = new SparseArray<>();

    /**
     * Looks up each id once and caches the result; an id that is not found stores null, so later
     * calls search again. The cast is unchecked, so a wrong T throws ClassCastException at the
     * caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    private View mContentView;
    private TextView okBtn, noBtn;
    private Context mContext;

    public static class Builder {

        private Context mContext;
        //内容布局
        private View mContentView;
        private int themeId = -1;//-1代表没有主题
        private int animResId = -1;//-1代表使用系统自带的缩放动画
        private String mOK, mNo;//点击名称
        private int okId, noId;//点击控件
        private boolean showStatusBar = true;//状态栏是否显示
        private boolean screenFull = false;//是否全屏显示
        private int top = -1;//默认是中间

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setScreenFull(boolean screenFull) {
            this.screenFull = screenFull;
            return this;
        }

        /**
         * 设置dialog的主题
         */
        public Builder setTheme(int themeResId) {
            this.themeId = themeResId;
            return this;
        }

        /**
         * 通过布局id设置内容布局，已设置过内容布局时不做修改
         */
        public Builder setContentView(int layoutId) {
            // Has no effect once a content view is set, while setContentView(View) always replaces
            // it.
            if (this.mContentView != null) {
                return this;
            }
            return setContentView(View.inflate(mContext, layoutId, null));
        }

        public Builder setContentView(View contentView) {
            this.mContentView = contentView;
            return this;
        }

        public Builder setTop(int top) {
            this.top = top;
            return this;
        }

        /**
         * 创建dialog
         */
        public ReusableDialog build() {
            return new ReusableDialog(this);
        }

    }

    public interface CallBack {
    }
}
