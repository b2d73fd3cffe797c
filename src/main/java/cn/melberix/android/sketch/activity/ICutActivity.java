/*
 * Runs a cutout screen. The source bitmap is taken from EditorBitmapCache under "INPUT_BITMAP" and
 * shown in a CutOutImageView, where the user makes a cut. The view reports through its callback
 * whether a cut can be clipped and whether undo is possible, and the activity shows this through
 * the alpha of the confirm and undo buttons. Confirming clips the bitmap, stores it under
 * "TRIMMED_BITMAP" and returns result code 1235; close and back return RESULT_CANCELED. Every exit
 * goes through finishThis, which plays the buttons' exit animations before the real finish, and
 * lifecycle events are passed to the help popup while it is showing.
 */
package cn.melberix.android.sketch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.utils.AnimationUtil;
import cn.melberix.android.sketch.utils.EditorBitmapCache;
import cn.melberix.android.sketch.utils.ReportUtils;
import cn.melberix.android.sketch.utils.ToastUtils;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.CutOutImageView;
import cn.melberix.android.sketch.view.dialog.CutHelperView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ICutActivity extends BaseActivity {

    private View rootView;
    private View ivClose;
    private CutHelperView cutHelperView;
    private ToastUtils toastUtils;
    private CutOutImageView mIGEditorView;

    private ImageView mUndoButton;
    private ImageView mNextButton;
    private ImageView imoji_ib_help;
    /**
     * The undo button's translationX from the layout, read before any animation runs. The entry
     * and exit animations of the undo and help buttons both use it as their reference offset.
     */
    private float translationX;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtil.hideNavigationBar(this);
        // When the notch margin is nonzero, the whole decor view is padded on the left by that
        // many pixels, shifting all content right. A margin of zero leaves the padding untouched.
        if (SketchActivity2.NOTCHMARGIN != 0) {
            getWindow().getDecorView().setPadding(SketchActivity2.NOTCHMARGIN, 0, 0, 0);
        }
        setContentView(R.layout.fragment_cut);
        // initView must run first, because setBitmap and initSize use the views and the editor
        // field that it looks up.
        initView();
        setBitmap();
        initSize();
    }

    private void initSize() {
        // On tablets each of the four buttons is fixed at 40dp square and given its own margins;
        // on other devices the layout's sizes stay. The casts require the buttons' parents to use
        // margin layout params.
        if (MelberixSketch.instance().isPad) {
            imoji_ib_help.getLayoutParams().width = UiUtil.dp2px(this, 40);
            imoji_ib_help.getLayoutParams().height = UiUtil.dp2px(this, 40);
            mUndoButton.getLayoutParams().width = UiUtil.dp2px(this, 40);
            mUndoButton.getLayoutParams().height = UiUtil.dp2px(this, 40);
            mNextButton.getLayoutParams().width = UiUtil.dp2px(this, 40);
            mNextButton.getLayoutParams().height = UiUtil.dp2px(this, 40);
            ivClose.getLayoutParams().width = UiUtil.dp2px(this, 40);
            ivClose.getLayoutParams().height = UiUtil.dp2px(this, 40);

            ((ViewGroup.MarginLayoutParams) ivClose.getLayoutParams()).topMargin = UiUtil.dp2px(this, 12);
            ((ViewGroup.MarginLayoutParams) ivClose.getLayoutParams()).setMarginStart(UiUtil.dp2px(this, 20));

            ((ViewGroup.MarginLayoutParams) mNextButton.getLayoutParams()).topMargin = UiUtil.dp2px(this, 12);
            ((ViewGroup.MarginLayoutParams) mNextButton.getLayoutParams()).setMarginEnd(UiUtil.dp2px(this, 20));

            ((ViewGroup.MarginLayoutParams) mUndoButton.getLayoutParams()).bottomMargin = UiUtil.dp2px(this, 32);
            ((ViewGroup.MarginLayoutParams) mUndoButton.getLayoutParams()).setMarginEnd(UiUtil.dp2px(this, 24));

            // 帮助
            ((ViewGroup.MarginLayoutParams) imoji_ib_help.getLayoutParams()).bottomMargin = UiUtil.dp2px(this, 24);
            ((ViewGroup.MarginLayoutParams) imoji_ib_help.getLayoutParams()).setMarginEnd(UiUtil.dp2px(this, 24));
        }
    }


    private void setBitmap() {
        Intent intent = getIntent();
        CutoutBitmapInfo mCutoutBitmapInfo = (CutoutBitmapInfo) intent.getSerializableExtra("cut");

        // The bitmap comes from the EditorBitmapCache singleton rather than from the intent.
        // Whatever get returns, including null, goes straight to the editor view.
        Bitmap originBitmap = EditorBitmapCache.getInstance().get("INPUT_BITMAP");
        mIGEditorView.setBitmap(originBitmap);
    }

    /**
     * 帮助页面
     */
    private void showCutHelp() {
        // A new CutHelperView is built each time help opens and is kept in the field, so the
        // lifecycle methods below reach the one most recently shown.
        cutHelperView =
                new CutHelperView(this, rootView);
        XPopup.Builder builder = new XPopup.Builder(this);
        // A back press does not dismiss the help popup.
        builder.dismissOnBackPressed(false);
        builder.customAnimator(new PopupAnimator() {
            @Override
            public void initAnimator() {
                // The popup starts at 90% scale and fully transparent; animateShow then grows it
                // to full size and opacity over 300 ms.
                targetView.setScaleX(0.9f);
                targetView.setScaleY(0.9f);
                targetView.setAlpha(0f);
            }

            @Override
            public void animateShow() {
                targetView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .setDuration(300)
                        .start();
            }

            @Override
            public void animateDismiss() {
                // Dismissal slides the popup down by its own height while fading it out, also over
                // 300 ms.
                targetView.animate()
                        .translationY(targetView.getHeight())
                        .alpha(0f)
                        .setDuration(300)
                        .start();
            }

        });
        builder.asCustom(cutHelperView).show();
    }

    private void initView() {
        toastUtils = new ToastUtils(this);

        mUndoButton = findViewById(R.id.imoji_ib_undo);

        rootView = findViewById(R.id.view_cut);

        imoji_ib_help = findViewById(R.id.imoji_ib_help);
        imoji_ib_help.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ReportUtils.getInstance().sendEventLog("角色抠图页面", "角色抠图-帮助", null);
                showCutHelp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // mIGEditorView is not yet assigned at this point. The lambda reads the field only when
        // clicked, and by then initView has set it.
        mUndoButton.setOnClickListener(v -> {
            ReportUtils.getInstance().sendEventLog("角色抠图页面", "角色抠图-撤销", null);
            mIGEditorView.undo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mNextButton = findViewById(R.id.imoji_ib_tag);
        ivClose = findViewById(R.id.iv_close);


        ivClose.setOnClickListener(this::close);
        // The setOnClickListener call below makes the view clickable again. It is therefore the
        // alpha check inside the listener that stops a click from confirming before the editor
        // allows a cut.
        mNextButton.setClickable(false);
        mNextButton.setOnClickListener(v -> {
            // Alpha is exactly 1 only after canCutDoneCallback(true); the disabled state uses 0.5.
            if (mNextButton.getAlpha() == 1) {
                ReportUtils.getInstance().sendEventLog("角色抠图页面", "角色抠图-确定", null);
                // The clipped bitmap may be null or empty, and handleBitmapReady checks that
                // before leaving.
                Bitmap b = mIGEditorView.clipBitmap();
                handleBitmapReady(b);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        translationX = mUndoButton.getTranslationX();
        mIGEditorView = (CutOutImageView) findViewById(R.id.imoji_editor_view);
        // Posting delays the entry animations until after the first layout pass, when the buttons
        // have been measured. Confirm starts at half alpha, which matches its disabled state.
        mUndoButton.post(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.animAlpha(mNextButton, false, 0.5f);
                AnimationUtil.animHorAndAlpha(true, mUndoButton, translationX, true, 0.5f);
                AnimationUtil.animHorAndAlpha(true, imoji_ib_help, translationX, false);
            }
        });
        mIGEditorView.setCutImageCallback(new CutOutImageView.CutImageCallback() {
            @Override
            public void canCutDoneCallback(boolean isCanCut) {
                if (isCanCut) {
                    mNextButton.setAlpha(1f);
                    mNextButton.setClickable(true);
                } else {
                    mNextButton.setAlpha(0.5f);
                    mNextButton.setClickable(false);
                }
            }

            @Override
            public void canUndoCallback(boolean canUndo) {
                if (!canUndo) {
                    mUndoButton.setAlpha(0.5f);
                } else {
                    mUndoButton.setAlpha(1f);
                }
            }
        });
    }

    private void handleBitmapReady(Bitmap bitmap) {
        // A null bitmap, or one with a zero width or height, keeps the user on this screen and
        // shows a toast. Only a non-empty bitmap is cached and returned.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            EditorBitmapCache.getInstance().put("TRIMMED_BITMAP", bitmap);
            // 1235 is the result code the caller receives for a successful cut.
            setResult(1235);
            finishThis();
        } else {
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_pic_length_none_zero));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finishThis();
    }

    @SensorsDataInstrumented
    public void close(View view) {
        ReportUtils.getInstance().sendEventLog("角色抠图页面", "角色抠图-取消", null);
        setResult(Activity.RESULT_CANCELED);
        finishThis();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void finishThis() {
        // A call that UiUtil.isFastClick flags returns at once, so a rapid repeat does not start
        // the exit sequence again. The caller's setResult has already run by then.
        if (UiUtil.isFastClick()) return;
        AnimationUtil.animAlpha(mNextButton, true);
        AnimationUtil.animHorAndAlpha(false, mUndoButton, translationX, true);
        AnimationUtil.animHorAndAlpha(false, imoji_ib_help, translationX, true);
        // finish is delayed by 300 ms so the exit animations can play. The delay is posted on the
        // confirm button's handler.
        mNextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the delayed one, uses the cut_in and cut_out window transition.
        overridePendingTransition(R.anim.cut_in, R.anim.cut_out);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // cutHelperView stays null until help is first opened. Pause, resume and destroy are
        // passed on only while it is showing.
        if (cutHelperView != null && cutHelperView.isShow()) {
            cutHelperView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cutHelperView != null && cutHelperView.isShow()) {
            cutHelperView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cutHelperView != null && cutHelperView.isShow()) {
            cutHelperView.onDestroy();
        }
    }


}
