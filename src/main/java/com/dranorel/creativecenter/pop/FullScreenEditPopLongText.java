/*
 * A full-screen popup for editing multi-line text of up to 500 characters over a blurred
 * screenshot or a solid tint, with the edit box moved above the soft keyboard in response to
 * RectEvent posts. Callers construct it with a work uid and a type, then chain setDiaplayName and
 * listen. onCreate wires the views and registers on EventBus, and a delayed initView fills in the
 * initial text. The confirm button goes through saveAndQuite and the close button through quite,
 * and both report to the listener. The show flag, set in onShow, keeps dismiss from acting before
 * the popup has been shown.
 */
package com.dranorel.creativecenter.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.customview.CmEditText;
import com.dranorel.creativecenter.event.RectEvent;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativestore.CreativeStoreConstants;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullScreenEditPopLongText extends FullScreenPopupView {
    private ImageView blur;
    /**
     * Type 13 turns off the edit text's filter, shows the block note hint and always reports
     * onDone on confirm.
     */
    private int type = 0;

    @Override
    protected void onShow() {
        // Set before the superclass call so that dismiss works from this point on.
        show = true;
        super.onShow();
    }

    @Override
    public void dismiss() {
        // Dismiss requests made before onShow are ignored.
        if (show) {
            super.dismiss();
        }
    }

    private Guideline viewById;
    /**
     * Budget of keyboard events: it is decremented on every matching RectEvent, and once it goes
     * below zero further events are ignored, so at most five can change the layout.
     */
    private int layoutCount = 5;
    private ImageView icConfirm;
    private View viewCover;
    /**
     * Last keyboard height applied to the guideline; starts at 0.
     */
    private int lastBottom;
    private volatile boolean show = false;
    private String curWorkUid;
    /**
     * Its measured width plus 10 px sets the edit box's initial width.
     */
    private String testString = "测试测试测试测试测试测试测试测试测试测试测试";

    @Override
    protected void onCreate() {
        super.onCreate();


        blur = (ImageView) findViewById(R.id.blur);
        viewById = (Guideline) findViewById(R.id.line);
        icConfirm = (ImageView) findViewById(R.id.sure);
        edit = (CmEditText) findViewById(R.id.edit);
        viewCover = findViewById(R.id.v_cover);

        // Multi-line with wrapping instead of horizontal scrolling; the length filter below caps
        // input at 500 characters.
        edit.setSingleLine(false);//设置能换行
        edit.setHorizontallyScrolling(false);
        InputFilter[] filters = new InputFilter[1];

        filters[0] = new InputFilter.LengthFilter(500);//控制输入

        edit.setFilters(filters);
        float measureText = edit.getPaint().measureText(testString);
        edit.getLayoutParams().width = (int) measureText + 10;
        EventBus.getDefault().register(this);


        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // Text that wraps is aligned to the start and centered vertically; a single line
                // is centered.
                if (edit.getLineCount() > 1) {
                    edit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    edit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                }
            }
        });
        icConfirm.setOnClickListener(v -> {
            saveAndQuite();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.close).setOnClickListener(v -> {
            // Close reports a cancel only once the popup is shown.
            if (show) {
                quite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.requestFocus();
        edit.requestFocusFromTouch();
        // In low animation mode a solid translucent color replaces the blurred screenshot, and the
        // cover view is hidden.
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()) {
            viewCover.setVisibility(View.GONE);
            blur.setBackgroundColor(Color.parseColor("#FA221D4E"));
        } else {
            viewCover.setVisibility(View.VISIBLE);
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        }

        // The initial bottom margin is based on a third of the landscape height, before any
        // keyboard event arrives.
        caculateMagin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 3);
        initView();
    }


    /**
     * Keyboard height is the landscape height minus the rect's bottom. Example with a height of
     * 1080 (band 216 to 540 exclusive): bottom 700 gives 380, which differs from 0 and is applied
     * as the guideline offset. A later bottom of 1080 gives 0, but the stored 380 is inside the
     * band and replaces it; the values are then equal and the event is skipped. Heights outside
     * the band put the guideline at 360.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(RectEvent event) {
        if (event == null || event.rect == null) {
            return;
        }
        if (TextUtils.isEmpty(event.workUid) || !event.workUid.equalsIgnoreCase(curWorkUid)) {
            return;
        }
        int keyboard = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - event.rect.bottom;
        int realCount = --layoutCount;
        int lastKeyboard = lastBottom;
        if (lastKeyboard > CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 5 && lastKeyboard < CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 2) {
            keyboard = lastKeyboard;
        }
        if (lastKeyboard == keyboard || realCount < 0) {

        } else {
            lastBottom = keyboard;
            if (keyboard <= CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 5 || keyboard >= CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 2) {
                viewById.setGuidelineBegin((CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 3));
            } else {
                viewById.setGuidelineBegin(keyboard);
            }
            // Stretches the edit box from the parent's top (id 0) down to the guideline, clearing
            // the margin set by caculateMagin.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) edit.getLayoutParams();
            layoutParams.bottomToTop = R.id.line;
            layoutParams.height = 0;
            layoutParams.topToTop = 0;
            layoutParams.leftToLeft = 0;
            layoutParams.rightToRight = 0;
            layoutParams.bottomMargin = 0;
            edit.setLayoutParams(layoutParams);
        }

    }

    /**
     * Runs after 1200 ms. The text is measured at exactly the popup width (height up to 3000) so
     * that the line count reflects wrapping before gravity is chosen; then all text is selected.
     */
    private void initView() {
        edit.postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (edit == null) return;
                edit.setCursorVisible(true);

                if (!TextUtils.isEmpty(displayName)) {
                    edit.setText(displayName);
                    edit.measure(MeasureSpec.makeMeasureSpec(FullScreenEditPopLongText.this.getWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(3000, MeasureSpec.AT_MOST));
                    if (edit.getLineCount() > 1) {
                        edit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    } else {
                        edit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                    }
                    edit.setSelection(0, edit.getText().length());
                }
                if (type == 13) {
                    edit.setHasFiter(false);
                    edit.setHint(getResources().getString(R.string.creative_nemo_enter_block_note));
                }

            }
        }, 1200);
    }

    /**
     * Bottom margin is half the height minus 5 dp, with a fallback when it is under 15+30+5 dp.
     * Example at 1 px per dp: 360 gives 175; 80 gives 35, raised to 50, which is kept because
     * 50+30 is not more than 80; 70 gives 30, then 50, and since 80 exceeds 70 it becomes 40.
     */
    private void caculateMagin(int height) {
        int buttonSize = CreativeScreenUtils.dp2px(getContext(), 30);
        CreativeScreenUtils.dp2px(getContext(), 20);
        int margin = height / 2 - CreativeScreenUtils.dp2px(getContext(), 5);
        int minMargin = CreativeScreenUtils.dp2px(getContext(), 15) + buttonSize + CreativeScreenUtils.dp2px(getContext(), 5);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) edit.getLayoutParams();

        if (margin < minMargin) {
            margin = CreativeScreenUtils.dp2px(getContext(), 10) + buttonSize + CreativeScreenUtils.dp2px(getContext(), 10);
            if (margin + buttonSize > height) {
                margin = CreativeScreenUtils.dp2px(getContext(), 5) + buttonSize + CreativeScreenUtils.dp2px(getContext(), 5);
            }
        }
        layoutParams.bottomMargin = margin;
        edit.setLayoutParams(layoutParams);
    }

    @Override
    protected void doAfterDismiss() {
        // Frees the blur bitmap and undoes the EventBus registration made in onCreate.
        CreativeImageUtils.recycleImageBitmap(blur);
        EventBus.getDefault().unregister(this);

        super.doAfterDismiss();
    }

    private String displayName;

    /**
     * The work uid filters RectEvents, and type changes the confirm and hint behavior.
     */
    public FullScreenEditPopLongText(Context context, String workUid, int type) {
        super(context);
        this.type = type;
        this.curWorkUid = workUid;
    }

    private CmEditText edit;

    /**
     * Does nothing without a listener. For types other than 13 it cancels and closes when the text
     * is unchanged, and otherwise closes and hands the text to onDone.
     */
    private void saveAndQuite() {
        String s = edit.getText().toString();
        if (listener != null) {
            if (type != 13) {
                if (s.equals(displayName)) {
                    listener.onCancel();
                    dismiss();
                } else {
                    // The popup is dismissed before onDone receives the text, while in the
                    // unchanged case onCancel runs before dismissing.
                    dismiss();
                    listener.onDone(s);
                }
            } else {
                dismiss();
                listener.onDone(s);
            }
        }
    }


    /**
     * Reports a cancel if a listener is set, then dismisses, which has no effect before onShow.
     */
    private void quite() {
        if (listener != null) {
            listener.onCancel();
        }

        dismiss();
    }

    // 输入状态监听器
    public interface InputStatusListener {
        void onDone(String text);

        void onCancel();
    }

    private InputStatusListener listener;

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Read when the delayed initView task runs and again in saveAndQuite to detect an unchanged
     * text; returns this for chaining.
     */
    public FullScreenEditPopLongText setDiaplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }


    public FullScreenEditPopLongText listen(InputStatusListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.robotcreative_pop_fullscreen_edit_long;
    }
}
