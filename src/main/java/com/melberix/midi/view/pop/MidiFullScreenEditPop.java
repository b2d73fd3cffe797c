/*
 * Shows a full-screen name editor: a centered multi-line EditText over a blurred screenshot of the
 * host Activity, with a notice line for validation messages. Callers set the existing names with
 * setPools, the starting text with setDiaplayName and the callback with listen, all before the
 * popup is created. Each text change is checked with MidiStringUtil.isHanshu, and a rejected
 * change is rolled back to the saved text and selection. Pressing done or tapping the background
 * validates the name and reports onDone or onCancel to the listener, while the close button only
 * cancels. The popup registers on EventBus in onCreate and unregisters in doAfterDismiss, and Rect
 * events received in between move a guideline and the margins of the edit and notice views.
 */
package com.melberix.midi.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.melberix.midi.MidiConstants;
import com.melberix.midi.R;
import com.melberix.midi.util.MidiImageUtils;
import com.melberix.midi.util.MidiScreenUtils;
import com.melberix.midi.util.MidiStringUtil;
import com.melberix.midi.view.InputStatusListener;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MidiFullScreenEditPop extends FullScreenPopupView {

    private EditText edit;
    private TextView tvNotice;
    private ImageView blur;
    private Guideline guideline;
    private String displayName;
    private List<String> exitNames;
    private InputStatusListener listener;
    /**
     * Set in onShow, and checked by dismiss and both click handlers, so none of them act before
     * the popup has finished showing.
     */
    private volatile boolean show = false;
    /**
     * Offset from the screen bottom applied by the last Rect event, used to skip events that
     * repeat it.
     */
    private int lastBottom;
    /**
     * Budget of Rect events: each non-null event decrements it, and once it drops below zero
     * events are ignored, so at most five events can relayout.
     */
    private int layoutCount = 5;
    private boolean leftEnable = true;
    private boolean rightEnable = true;
    private TextWatcher textWatcher;
    /**
     * Text and selection captured in beforeTextChanged, restored when onTextChanged rejects an
     * edit.
     */
    private String beforeStr = "";
    private int beforeStart = 0, beforeEnd = 0;

    public MidiFullScreenEditPop(Context context) {
        super(context);
    }

    @Override
    protected void onShow() {
        show = true;
        super.onShow();
    }

    @Override
    public void dismiss() {
        if (show) {
            super.dismiss();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        blur = findViewById(R.id.blur);
        tvNotice = findViewById(R.id.tv_notice);
        guideline = findViewById(R.id.line);
        edit = findViewById(R.id.edit);
        edit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setSingleLine(false);
        edit.setHorizontallyScrolling(false);
        EventBus.getDefault().register(this);
        // DONE, or UNSPECIFIED as sent by Enter, saves only when there is no key event or on key
        // down, so one press never saves twice; returning true marks the action as handled.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveAndQuite();
                }
                return true;
            }
            return false;
        });
        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeStr = charSequence.toString();
                beforeStart = edit.getSelectionStart();
                beforeEnd = edit.getSelectionEnd();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reject the change and restore the previous text and selection
                if (!MidiStringUtil.isHanshu(charSequence.toString())) {
                    // The watcher is detached while the old text is restored so that this setText
                    // does not re-enter onTextChanged, then attached again.
                    edit.removeTextChangedListener(textWatcher);
                    edit.setText(beforeStr);
                    try {
                        edit.setSelection(beforeStart, beforeEnd);
                    } catch (Exception exception) {
                        // If the saved selection range cannot be applied, the cursor goes to the
                        // end of the restored text.
                        edit.setSelection(beforeStr.length());
                    }
                    edit.addTextChangedListener(textWatcher);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any further edit hides a visible validation notice.
                hideNotice();
            }
        };
        edit.addTextChangedListener(textWatcher);
        // The close button cancels without saving, while a tap on the root view goes through the
        // same validation as the done action.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (show) {
                quite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.cl_root).setOnClickListener(v -> {
            if (show) {
                saveAndQuite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.requestFocus();
        edit.requestFocusFromTouch();
        // Requires the context to be an Activity, since it is cast to take the blurred screenshot
        // shown behind the editor.
        MidiImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        edit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        edit.setGravity(Gravity.CENTER);
        // Initial layout assumes the free area ends one third of SYSTEM_HEIGHT above the bottom,
        // until a Rect event arrives.
        caculateMagin(MidiConstants.SYSTEM_HEIGHT / 3);
        initView();
    }

    /**
     * Receives a Rect on the main thread and places the guideline y pixels above the screen
     * bottom, where y is SYSTEM_HEIGHT minus rect.bottom, kept only inside the band between a
     * fifth and a half of SYSTEM_HEIGHT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(Rect rect) {
        if (rect == null) {
            return;
        }
        // Example with SYSTEM_HEIGHT 2400 and rect.bottom 1500: y is 900, inside the band 480 to
        // 1200, so the guideline begins at 900.
        int y = MidiConstants.SYSTEM_HEIGHT - rect.bottom;
        layoutCount--;
        // Once an in-band offset has been applied, later events reuse it, so y equals lastBottom
        // and the method returns; the first in-band value sticks.
        if (lastBottom > MidiConstants.SYSTEM_HEIGHT / 5 && lastBottom < MidiConstants.SYSTEM_HEIGHT / 2) {
            y = lastBottom;
        }
        if (lastBottom == y || layoutCount < 0) {
            return;
        }
        lastBottom = y;
        if (y > MidiConstants.SYSTEM_HEIGHT / 5 && y < MidiConstants.SYSTEM_HEIGHT / 2) {
            guideline.setGuidelineBegin(y);
        } else {
            guideline.setGuidelineBegin(MidiConstants.SYSTEM_HEIGHT / 3);
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        params.bottomToTop = R.id.line;
        // Anchors the edit's bottom to the guideline and clears its top constraint, since -1 is
        // ConstraintLayout's unset value.
        params.topToTop = -1;
        edit.setLayoutParams(params);
        if (y > MidiConstants.SYSTEM_HEIGHT / 5 && y < MidiConstants.SYSTEM_HEIGHT / 2) {
            caculateMagin(y);
        } else {
            caculateMagin(MidiConstants.SYSTEM_HEIGHT / 3);
        }
    }

    private void initView() {
        edit.postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (edit == null) {
                    return;
                }
                edit.setCursorVisible(true);
                if (!TextUtils.isEmpty(displayName)) {
                    edit.setText(displayName);
                    // Runs 1200 ms after creation; at most the first 20 characters of the starting
                    // name are preselected, so a 25-character name gets range 0 to 20.
                    edit.setSelection(0, Math.min(displayName.length(), 20));
                }
                edit.setHint(getResources().getString(R.string.midi_enter_name));
            }
        }, 1200);
    }

    /**
     * Sets the edit's bottom margin to half of bottom minus 5dp and the notice margin to 15dp,
     * shrinking both when the space is small. Example at density 3 with bottom 800px: margin is
     * 400 − 15 = 385px, above the 40dp (120px) threshold, so it is kept.
     */
    private void caculateMagin(int bottom) {
        int buttonHeight = MidiScreenUtils.dp2px(getContext(), 30);
        int height = MidiScreenUtils.dp2px(getContext(), 20);
        int margin = bottom / 2 - MidiScreenUtils.dp2px(getContext(), 5);
        int noticeMargin = MidiScreenUtils.dp2px(getContext(), 15);
        ConstraintLayout.LayoutParams editParams = (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        ConstraintLayout.LayoutParams noticeParams = (ConstraintLayout.LayoutParams) tvNotice.getLayoutParams();
        // If the space is too small, margin becomes 10dp + 10dp + 30dp = 50dp. If 50dp plus the
        // 30dp button height exceeds bottom, it drops to 40dp and the notice margin to 5dp.
        if (margin < height + noticeMargin + MidiScreenUtils.dp2px(getContext(), 5)) {
            noticeMargin = MidiScreenUtils.dp2px(getContext(), 10);
            margin = noticeMargin + MidiScreenUtils.dp2px(getContext(), 10) + buttonHeight;
            if (margin + buttonHeight > bottom) {
                margin = MidiScreenUtils.dp2px(getContext(), 5) + buttonHeight + MidiScreenUtils.dp2px(getContext(), 5);
                noticeMargin = MidiScreenUtils.dp2px(getContext(), 5);
            }
        }
        editParams.bottomMargin = margin;
        noticeParams.bottomMargin = noticeMargin;
        edit.setLayoutParams(editParams);
        tvNotice.setLayoutParams(noticeParams);
    }

    @Override
    protected void doAfterDismiss() {
        // Releases the blurred screenshot and ends the EventBus registration made in onCreate.
        MidiImageUtils.recycleImageBitmap(blur);
        EventBus.getDefault().unregister(this);
        super.doAfterDismiss();
    }

    private void saveAndQuite() {
        String name = edit.getText().toString();
        // Without a listener nothing happens and the popup stays open.
        if (listener != null) {
            // Rejects empty text and text made only of space characters; other whitespace is not
            // stripped by this check.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.replaceAll(" ", ""))) {
                tvNotice.setText(getResources().getString(R.string.midi_name_can_not_be_empty));
                showNotice();
            } else if (name.equals(displayName)) {
                listener.onCancel();
                dismiss();
            } else if (isExist(name)) {
                tvNotice.setText(getResources().getString(R.string.midi_name_already_exists));
                showNotice();
            } else {
                listener.onDone(name);
                dismiss();
            }
        }
    }

    private boolean isExist(String name) {
        // A null pool means no name counts as taken; matching is exact, through List.contains.
        if (exitNames != null) {
            return exitNames.contains(name);
        }
        return false;
    }

    private void showNotice() {
        // Animates in only from GONE: it starts 100px low and transparent, becomes visible when
        // the animation starts, and slides up to full opacity over 200 ms.
        if (tvNotice.getVisibility() == GONE) {
            tvNotice.setTranslationY(100f);
            tvNotice.setAlpha(0f);
            ViewCompat.animate(tvNotice)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            tvNotice.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(View view) {

                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .translationY(0)
                    .alpha(1f)
                    .start();
        }
    }

    private void hideNotice() {
        // Slides 200px down and fades out over 200 ms, and becomes GONE only when the animation
        // ends.
        if (tvNotice.getVisibility() == View.VISIBLE) {
            ViewCompat.animate(tvNotice)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            tvNotice.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .translationY(200)
                    .alpha(0f)
                    .start();
        }
    }

    /**
     * Reports a cancel to the listener, if one is set, before dismissing.
     */
    private void quite() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public MidiFullScreenEditPop setPools(List<String> pools) {
        this.exitNames = pools;
        return this;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    public MidiFullScreenEditPop setDiaplayName(String name) {
        this.displayName = name;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.midi_pop_fullscreen_edit;
    }

    public MidiFullScreenEditPop listen(InputStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
