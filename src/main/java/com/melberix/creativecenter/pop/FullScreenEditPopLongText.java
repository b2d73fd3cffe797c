/*
 * Shows a full-screen multi-line text editor, capped at 500 characters, over a blurred screenshot
 * or a solid colour, and reports the result to an InputStatusListener set through listen. Callers
 * set the starting text with setDiaplayName before showing. onCreate wires the views, registers
 * with EventBus and schedules initView, which fills in that text and selects it after a delay.
 * While the popup is open, RectEvent messages for the same work uid move a guideline so the field
 * sits above it. Confirm goes through saveAndQuite and close through quite; doAfterDismiss
 * recycles the backdrop bitmap and unregisters from EventBus.
 */
package com.melberix.creativecenter.pop;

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

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.customview.CmEditText;
import com.melberix.creativecenter.event.CreateViewLevelVisibleEvent;
import com.melberix.creativecenter.event.RectEvent;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativestore.CreativeStoreConstants;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重命名、积木块备注
 */
public class FullScreenEditPopLongText extends FullScreenPopupView {

    /**
     * Starting text for the field; for types other than 13, saveAndQuite also treats this value as
     * unchanged.
     */
    private String displayName;
    private ImageView blur;
    private CmEditText edit;
    private ImageView icConfirm;
    private Guideline viewById;
    private InputStatusListener listener;
    private View viewCover;
    /**
     * Last start offset written by onGetImagePathResult. Once it lies strictly between a fifth and
     * a half of the landscape height, later events reproduce it and leave the layout alone.
     */
    private int lastBottom;
    /**
     * The value 13 switches the hint and filter in initView and skips the unchanged-text check in
     * saveAndQuite. The value also travels in both CreateViewLevelVisibleEvent posts.
     */
    private int type = 0;
    /**
     * Remaining number of layout updates from RectEvent. It starts at 5 and drops with every
     * matching event, so at most five events can move the guideline.
     */
    private int layoutCount = 5;
    /**
     * Set in onShow; dismiss and the close button do nothing until it is true.
     */
    private volatile boolean show = false;
    private String testString = "测试测试测试测试测试测试测试测试测试测试测试";
    /**
     * Only RectEvent messages whose workUid equals this value, ignoring case, are handled.
     */
    private String curWorkUid;

    /**
     * onDone receives the edited text; onCancel reports that the popup closed without a change.
     */
    public interface InputStatusListener {

        void onDone(String content);

        void onCancel();
    }

    public FullScreenEditPopLongText(Context context, String curWorkUid, int type) {
        super(context);
        this.type = type;
        this.curWorkUid = curWorkUid;
    }

    @Override
    protected void onShow() {
        show = true;
        super.onShow();
    }

    /**
     * Calls made before onShow are ignored, so an early dismiss request cannot close a popup that
     * has not appeared yet.
     */
    @Override public void dismiss() {
        if(show){
            super.dismiss();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        blur = findViewById(R.id.blur);
        viewById = findViewById(R.id.line);
        icConfirm = findViewById(R.id.sure);
        edit = findViewById(R.id.edit);
        viewCover = findViewById(R.id.v_cover);
        edit.setSingleLine(false);
        edit.setHorizontallyScrolling(false);
        InputFilter[] filters = {new InputFilter.LengthFilter(500)};
        edit.setFilters(filters);
        // The field width is the drawn width of the fixed sample string plus 10 px. Because
        // wrapping is on and horizontal scrolling is off, longer text breaks onto new lines at
        // that width.
        float measureText = edit.getPaint().measureText(testString);
        edit.getLayoutParams().width = (int) measureText + 10;
        // Registration stays in effect until doAfterDismiss unregisters it.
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
                // Wrapped text is start-aligned and one-line text is centred; this check runs
                // again after every edit.
                if (edit.getLineCount() > 1) {
                    edit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    edit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
            }
        });

        icConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveAndQuite();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        (findViewById(R.id.close)).setOnClickListener(v -> {
            // The show check keeps a close tap made before onShow from calling onCancel on the
            // listener.
            if (show) {
                quite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Focus is requested at once; the text and cursor only arrive later, in initView's delayed
        // task.
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.requestFocus();
        edit.requestFocusFromTouch();
        // With low animation on, a solid colour replaces the blurred screenshot and the cover view
        // is hidden.
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()) {
            viewCover.setVisibility(View.GONE);
            blur.setBackgroundColor(Color.parseColor("#FA221D4E"));
        } else {
            viewCover.setVisibility(View.VISIBLE);
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        }
        // Starts with a bottom margin derived from a third of the landscape height. A matching
        // RectEvent later replaces this with a guideline constraint and a zero margin.
        caculateMagin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 3);
         initView();
        // Announces the popup as visible; doAfterDismiss posts the same event with false.
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952789, type, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(RectEvent rectEvent) {
        // Ignores null events, events without a rect, events with an empty workUid, and events for
        // another work.
        if (rectEvent == null ||rectEvent.rect==null||TextUtils.isEmpty(rectEvent.workUid)|| !rectEvent.workUid.equalsIgnoreCase(curWorkUid)) {
            return;
        }
        int systemHeight=CreativeStoreConstants.SYSTEM_LAND_HEIGHT;
        // Distance from the rect's bottom edge to the bottom of the landscape height. For example,
        // a height of 1080 and a rect.bottom of 700 give 380.
        int startY = systemHeight - rectEvent.rect.bottom;
        layoutCount--;
        int tempCurrStartY=lastBottom;
        // With a height of 1080, the accepted window is 217 to 539. A stored value inside that
        // window replaces startY, which makes the next check false, so the first in-range
        // placement sticks.
        if(tempCurrStartY>systemHeight/5&&tempCurrStartY<systemHeight/2){
            startY=tempCurrStartY;
        }
        // Runs only for a new value while the budget lasts. For example, a lastBottom of 0 and a
        // startY of 380 put the guideline at 380. A startY of 80 falls outside the window, so the
        // guideline goes to 360, a third of 1080, while lastBottom still becomes 80.
        if(tempCurrStartY!=startY&&layoutCount>=0){
            lastBottom=startY;
            if (startY > systemHeight / 5 && startY < systemHeight / 2) {
                viewById.setGuidelineBegin(startY);
            }else{
                viewById.setGuidelineBegin(systemHeight/3);
            }
            // Stretches the field from the parent's top down to the guideline, with a height of 0
            // so the constraints size it. It also drops the margin set by caculateMagin.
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

    private void initView(){
        // The field is filled only after 1200 ms. If edit is null by then, the task returns
        // without touching anything.
        edit.postDelayed(
                new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (edit == null) {
                            return;
                        }
                        edit.setCursorVisible(true);
                        if (!TextUtils.isEmpty(displayName)) {
                            edit.setText(displayName);
                            // Measuring at the popup's exact width, and up to 3000 px tall, gives
                            // getLineCount a value for the new text before the next layout pass,
                            // so the gravity below matches the wrapped result.
                            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                            int heightMeasureSpec =  MeasureSpec.makeMeasureSpec(3000, MeasureSpec.AT_MOST);
                            edit.measure(widthMeasureSpec, heightMeasureSpec);
                            if (edit.getLineCount() > 1) {
                                edit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                            } else {
                                edit.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            }
                            // Selecting all of the text lets the first keystroke replace the old
                            // value.
                            edit.setSelection(0, edit.getText().length());
                        }
                        // This runs even when displayName is empty, so type 13 always gets the
                        // note hint and the filter change.
                        if (type == 13) {
                            edit.setHasFiter(false);
                            edit.setHint(getResources().getString(R.string.creative_nemo_enter_block_note));
                        }
                    }
                },
                1200
        );
    }

    /**
     * Sets the field's bottom margin from keyHeight. Counting one dp as one pixel: a keyHeight of
     * 360 gives 180 - 5 = 175. A keyHeight of 90 gives 40, below the floor of 15 + 30 + 5 = 50, so
     * it becomes 10 + 30 + 10 = 50. A keyHeight of 70 gives 30, which is raised to 50, but 50 + 30
     * exceeds 70, so it drops to 5 + 30 + 5 = 40.
     */
    private void caculateMagin(int keyHeight) {
        int extraHeight = CreativeScreenUtils.dp2px(getContext(), 30);
        int top = 0;
        int bottom = 0;
        int offsetTemp = 0;
        top = CreativeScreenUtils.dp2px(getContext(), 20);
        bottom = keyHeight/2 - CreativeScreenUtils.dp2px(getContext(), 5);
        offsetTemp = CreativeScreenUtils.dp2px(getContext(), 15);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        if(bottom<offsetTemp+extraHeight+CreativeScreenUtils.dp2px(getContext(), 5)){
            bottom = CreativeScreenUtils.dp2px(getContext(), 10) + extraHeight + CreativeScreenUtils.dp2px(getContext(), 10);
            if(bottom+extraHeight> keyHeight){
                bottom = CreativeScreenUtils.dp2px(getContext(), 5) + extraHeight + CreativeScreenUtils.dp2px(getContext(), 5);
            }
        }
        layoutParams.bottomMargin = bottom;
        edit.setLayoutParams(layoutParams);
    }


    @Override
    protected void doAfterDismiss() {
        // Frees the backdrop bitmap, reports the popup as hidden, then stops receiving RectEvent.
        CreativeImageUtils.recycleImageBitmap(blur);
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952789, type, false));
        EventBus.getDefault().unregister(this);
        super.doAfterDismiss();
    }


    /**
     * With no listener this does nothing and the popup stays open. For type 13 the popup is
     * dismissed before onDone receives the text. For other types, text equal to displayName
     * calls onCancel, then dismiss; any other text dismisses, then calls onDone.
     */
    private void saveAndQuite() {
        String content = edit.getText().toString();
        if (listener != null) {
            if (type == 13) {
                dismiss();
                listener.onDone(content);
            } else {
                // A null displayName never equals the text, so in that case the text always
                // reaches onDone.
                if (content.equals(displayName)) {
                    listener.onCancel();
                    dismiss();
                    return;
                }
                dismiss();
                listener.onDone(content);
            }
        }

    }

    /**
     * The listener is optional here: the popup is dismissed either way, subject to the show guard
     * in dismiss.
     */
    private void quite() {
        if (null != listener) {
            listener.onCancel();
        }
        dismiss();
    }

    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Must be called before initView's delayed task fires for the field to be prefilled; returns
     * this for chaining.
     */
    public FullScreenEditPopLongText setDiaplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    /**
     * Without a listener, the confirm button leaves the popup open; returns this for chaining.
     */
    public FullScreenEditPopLongText listen(InputStatusListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.creative_pop_fullscreen_edit_long;
    }


}
