/*
 * A full-screen popup for typing a name or a piece of text, whose behaviour is chosen by an
 * integer type passed to the constructor. The caller configures it with chained setters (initial
 * text, name pools, cloud quota, actor image, listener), then shows it. onCreate finds the views,
 * installs input filters or a reverting TextWatcher for the type, sets up the tabs and the
 * background, and positions the editor. RectEvents from EventBus then move a guideline to follow
 * the soft keyboard. Saving runs type-specific checks: a failure shows an inline notice, and a
 * success reports through InputStatusListener and dismisses.
 */
package com.dranorel.creativecenter.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.customview.CmEditText;
import com.dranorel.creativecenter.event.RectEvent;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeGlideUtils;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativestore.CreativeStoreConstants;
import com.melberix.creativestore.bean.CloudInfo;
import com.melberix.creativestore.utils.CreativeStringUtil;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The type field drives everything here: which filters or watcher guard the input, which hint and
 * tab labels appear, whether the tabs show with a notice, and which listener callback a save
 * reaches.
 */
public class FullScreenEditPop extends FullScreenPopupView {

    private ImageView blur;

    private ConstraintLayout clBottom;

    private View ivClose;

    private CmEditText edit;

    private TextView tv1;

    private TextView tv2;

    /**
     * ll_tv1 and ll_tv2 are the two tab containers, and exactly one is normally selected. At save
     * time, ll_tv1.isSelected() becomes the isGlobal flag and also picks the pool that isExist
     * checks.
     */
    private View ll_tv2;

    private View ll_tv1;

    private TextWatcher textWatcher;

    /**
     * Both pools are kept by reference, and isExist adds into them, so a successful check also
     * changes the caller's sets.
     */
    private HashSet<String> poolGlobal;

    private HashSet<String> poolEntity;

    /**
     * Consulted only for type 12, where the duplicate check is a plain contains with no insertion.
     */
    private List<String> exitNames;

    /**
     * Shown as the starting text once the delayed initView runs. A save whose text equals it
     * exactly is treated as a cancel.
     */
    private String displayName;

    private InputStatusListener listener;

    private TextView tvNotice;

    private View viewCover;

    private ImageView iv_actor;

    private String curActorUrl;

    private int type = 0;

    /**
     * Becomes true only in onShow. Until then, dismiss and both root and close clicks do nothing,
     * so a tap during the opening animation can't close a half-built popup.
     */
    private volatile boolean show = false;

    private TextView tv1_hint;

    private TextView tv2_hint;

    /**
     * Budget of keyboard layout passes. Each matching RectEvent decrements it before the check, so
     * starting at 5 the first five events run (4 down to 0) and the sixth sees -1 and is ignored.
     */
    private int layoutCount = 5;

    private Guideline guideline;
    private String curWorkUid;
    /**
     * Keyboard height last applied by onGetImagePathResult. It starts at 0, so the first in-range
     * height always differs and gets applied.
     */
    private int lastBottom;
    private CloudInfo cloudInfo;
    /**
     * Cleared when the cloud quota for the public (left) or private (right) side is used up. A
     * cleared side's tab shows a limit toast instead of becoming selected.
     */
    private boolean leftEnable = true, rightEnable = true;

    public FullScreenEditPop(Context context, String curWorkUid, int type) {
        super(context);
        this.type = type;
        this.curWorkUid = curWorkUid;
    }

    @Override
    protected void onShow() {
        show = true;
        super.onShow();
    }

    @Override
    public void dismiss() {
        // Calls before onShow are dropped. saveAndQuite and quite both go through here.
        if (show) {
            super.dismiss();
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        clBottom = findViewById(R.id.ll_bottom);
        blur = findViewById(R.id.blur);
        viewCover = findViewById(R.id.v_cover);
        tv1 = findViewById(R.id.tv1);
        ll_tv2 = findViewById(R.id.ll_tv2);
        ll_tv1 = findViewById(R.id.ll_tv1);
        ivClose = findViewById(R.id.close);
        iv_actor = findViewById(R.id.iv_actor);
        tv2 = findViewById(R.id.tv2);
        tv2_hint = findViewById(R.id.tv2_hint);
        tv1_hint = findViewById(R.id.tv1_hint);
        tvNotice = findViewById(R.id.tv_notice);
        guideline = findViewById(R.id.line);
        edit = findViewById(R.id.edit);
        initsize();
        // Multi-line input with horizontal scrolling off makes long text wrap inside the editor
        // instead of scrolling sideways.
        edit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setSingleLine(false);
        edit.setHorizontallyScrolling(false);
        // Any text change, typed or set by code, hides a visible error notice, so the notice lasts
        // only until the next edit.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hideNotice();
            }
        });
        // Needed to receive RectEvents. The matching unregister happens in doAfterDismiss.
        EventBus.getDefault().register(this);
        // curActorUrl is read only here, so setCurActorUrl must be called before the popup is
        // created for the image to appear.
        if (!TextUtils.isEmpty(curActorUrl)) {
            iv_actor.setVisibility(VISIBLE);
            CreativeGlideUtils.loadFitCenter(curActorUrl, iv_actor);
        }
        // Done or an unspecified action (such as Enter) saves. IME actions arrive with a null
        // event. With a real key event only ACTION_DOWN saves, so the key-up doesn't save a second
        // time; returning true consumes both.
        edit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveAndQuite();
                }
                return true;
            }
            return false;
        });
        switch (type) {
            case 0:
            case 10:
            case 11:
            case 12:
            case 13:
                // For types 0 and 10–13 no length or symbol filter is set. The watcher below is
                // the only input guard.
                edit.setNeedIntercept(false);
                edit.setHasFiter(false);
                // Rejects an edit that makes the name invalid by restoring the previous text and selection
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Text and selection are saved before every change, so onTextChanged can
                        // roll back to exactly this state.
                        beforeStr = s.toString();
                        beforeStart = edit.getSelectionStart();
                        beforeEnd = edit.getSelectionEnd();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The whole new text is checked on every keystroke or paste. Types 10–12
                        // use isHanshu, 13 isBlockFoldName, and 0 isAcotorName. When the check
                        // fails, the change is undone, so invalid text never stays in the field.
                        boolean b = false;
                        if (type == 10 || type == 11 || type == 12) {
                            b = !CreativeStringUtil.isHanshu(s.toString());
                        } else if (type == 13) {
                            b = !CreativeStringUtil.isBlockFoldName(s.toString());
                        } else if (type == 0) {
                            b = !CreativeStringUtil.isAcotorName(s.toString());
                        }
                        if (b) {
                            // setText would fire this watcher again while the old text is put
                            // back. Removing it first avoids a nested check; it is added back
                            // afterwards.
                            edit.removeTextChangedListener(textWatcher);
                            edit.setText(beforeStr);
                            // The saved selection can be out of range for the restored text;
                            // setSelection then throws, and the cursor is put at the end of the
                            // restored text instead.
                            try {
                                edit.setSelection(beforeStart, beforeEnd);
                            } catch (Exception e) {
                                edit.setSelection(beforeStr.length());
                            }
                            edit.addTextChangedListener(textWatcher);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                edit.addTextChangedListener(textWatcher);
                break;
            case 4:
                // Each inserted chunk must match CmEditText.bbb as a whole or the entire chunk is
                // dropped. For example, a pasted string with one character outside the pattern
                // inserts nothing.
                InputFilter symbolFilter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (Pattern.matches(CmEditText.bbb, source)) {
                            return source;
                        }
                        return "";
                    }
                };

                // Filters run in array order, so text is first cut to 20 characters and the symbol
                // filter sees the truncated chunk.
                InputFilter[] filters = {new InputFilter.LengthFilter(20), symbolFilter};
                edit.setFilters(filters);
                break;
            case 6:
                // Type 6 allows up to 500 characters. Every type not named in this switch gets a
                // plain 20-character limit.
                InputFilter[] filters1 = {new InputFilter.LengthFilter(500)};
                edit.setFilters(filters1);
                break;
            default:
                InputFilter[] filters2 = {new InputFilter.LengthFilter(20)};
                edit.setFilters(filters2);
                break;
        }

        // The close button always cancels, even when the text has changed.
        findViewById(R.id.close).setOnClickListener(v -> {
            if (show) {
                quite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Tapping the background outside the editor saves rather than cancels, using the same path
        // as the Done key.
        findViewById(R.id.cl_root).setOnClickListener(v -> {
            if (show) {
                saveAndQuite();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        ll_tv1.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!leftEnable) {
                    // The toast reports the public total, with 10 shown when no cloudInfo is set.
                    int tip = cloudInfo == null ? 10 : cloudInfo.public_cv_total;
                    String string = getContext().getString(R.string.creative_nemo_max_cloud_public_variables_tips, tip);
                    CreativeToastUtil.showTopCenterShortToast(getContext(), string);
                } else {
                    // Selecting one tab deselects the other, keeping exactly one selected.
                    ll_tv1.setSelected(true);
                    ll_tv2.setSelected(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_tv2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!rightEnable) {
                    // Same as the left tab, using the private total with a fallback of 4.
                    int tip = cloudInfo == null ? 4 : cloudInfo.private_cv_total;
                    String string = getContext().getString(R.string.creative_nemo_max_cloud_private_variables_tips, tip);
                    CreativeToastUtil.showTopCenterShortToast(getContext(), string);
                } else {
                    ll_tv2.setSelected(true);
                    ll_tv1.setSelected(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The global/public tab starts selected. The cloudInfo block below may move the selection
        // to the right tab.
        ll_tv1.setSelected(true);
        ll_tv2.setSelected(false);

        // Focus is requested so the editor is active and can take input as soon as the popup
        // appears.
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.requestFocus();
        edit.requestFocusFromTouch();
        // In low-animation mode the cover view is hidden and the backdrop is a fixed color instead
        // of a blurred screenshot.
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()) {
            viewCover.setVisibility(GONE);
            blur.setBackgroundColor(Color.parseColor("#FA221D4E"));
        } else {
            viewCover.setVisibility(VISIBLE);
            // The cast requires the popup's context to be an Activity; any other Context throws
            // ClassCastException here.
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        }
        // Until a RectEvent reports the real keyboard, the margins assume it covers a third of the
        // landscape height.
        caculateMagin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 3);
        // Covers a setCloudInfo call made before onCreate, when the hint views were still null.
        // For example, public 10/10 shows " 10/10", disables the left tab and preselects the right
        // tab.
        if (cloudInfo != null) {
            tv1_hint.setText(" " + cloudInfo.public_cv + "/" + cloudInfo.public_cv_total);
            tv2_hint.setText(" " + cloudInfo.private_cv + "/" + cloudInfo.private_cv_total);
            // A side counts as full when used reaches or exceeds total, and a total of 0 never
            // disables it. When the public side is full, the private tab is preselected.
            if (cloudInfo.public_cv_total > 0 && cloudInfo.public_cv >= cloudInfo.public_cv_total) {
                //禁用左边
                leftEnable = false;
                setLeftUnable();
                ll_tv2.setSelected(true);
            }
            if (cloudInfo.private_cv_total > 0 && cloudInfo.private_cv >= cloudInfo.private_cv_total) {
                //禁用右边
                rightEnable = false;
                setRightUnable();
            }
        }
        // Text, selection and hints are applied after a delay rather than here; see initView.
        initView();
    }

    /**
     * Only the visual state changes here. Callers set leftEnable themselves, which is what
     * actually blocks the tab's click.
     */
    private void setLeftUnable() {
        ll_tv1.setSelected(false);
        ll_tv1.setBackgroundResource(R.drawable.creative_bg_create_rename_unable);
        tv1.setTextColor(getResources().getColor(R.color.creative_text_unable));
        tv1_hint.setTextColor(getResources().getColor(R.color.creative_text_unable));
    }

    private void setRightUnable() {
        ll_tv2.setSelected(false);
        ll_tv2.setBackgroundResource(R.drawable.creative_bg_create_rename_unable);
        tv2.setTextColor(getResources().getColor(R.color.creative_text_unable));
        tv2_hint.setTextColor(getResources().getColor(R.color.creative_text_unable));
    }

    /**
     * Runs on the main thread for each RectEvent. Events with no rect or with another work's uid
     * are ignored, so only this popup's work moves its layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(RectEvent rectEvent) {
        if (rectEvent == null || rectEvent.rect == null || TextUtils.isEmpty(rectEvent.workUid) || !rectEvent.workUid.equalsIgnoreCase(curWorkUid)) {
            return;
        }
        // Keyboard height is the landscape height minus the visible rect's bottom. With
        // SYSTEM_LAND_HEIGHT 1080 and rect.bottom 700 it is 380, which lies inside the accepted
        // range of 216 to 540 (exclusive).
        int landKeyboardHeight = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - rectEvent.rect.bottom;
        layoutCount--;
        // Once an in-range height has been applied, later events reuse it, then match lastBottom
        // at the next check and return. In effect the first plausible keyboard height locks the
        // layout.
        if (lastBottom > CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 5 && lastBottom < CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 2) {
            landKeyboardHeight = lastBottom;
        }
        // Skips repeated heights and stops after the layoutCount budget is spent.
        if (lastBottom == landKeyboardHeight || layoutCount < 0) {
            return;
        }
        lastBottom = landKeyboardHeight;
        // Heights outside the range (for example 0 while the keyboard is hidden) fall back to a
        // third of the landscape height, which is 360 for 1080.
        if (landKeyboardHeight > CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 5 && landKeyboardHeight < CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 2) {
            guideline.setGuidelineBegin(landKeyboardHeight);
        } else {
            guideline.setGuidelineBegin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 3);
        }
        // The editor's bottom is pinned to the guideline in every type, so it always ends where
        // the keyboard begins.
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        layoutParams1.bottomToTop = R.id.line;
        // For types 0, 5 and 6 the editor stretches from the parent's top (id 0 is
        // ConstraintLayout's parent id) down to the guideline. A height of 0 means
        // match-constraint, and no bottom margin is used.
        if (type == 0 || type == 5 || type == 6) {
            layoutParams1.height = 0;
            layoutParams1.topToTop = 0;
            layoutParams1.leftToLeft = ConstraintSet.PARENT_ID;
            layoutParams1.rightToRight = ConstraintSet.PARENT_ID;
            layoutParams1.bottomMargin = 0;
            edit.setLayoutParams(layoutParams1);
        } else {
            // The other types unset the top constraint (-1), so the editor keeps its own height
            // above the guideline. caculateMagin then spaces it from the bottom bar.
            layoutParams1.topToTop = -1;
            edit.setLayoutParams(layoutParams1);
            if (landKeyboardHeight > CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 5 && landKeyboardHeight < CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 2) {
                caculateMagin(landKeyboardHeight);
            } else {
                caculateMagin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT / 3);
            }
        }
    }

    private void initView() {
        // Runs 1200 ms after creation. setText here passes through the filters and watchers: for
        // types 0 and 10–13, a displayName failing its check is reverted to the empty text
        // captured just before.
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
                    // Selects up to the first 20 characters, so typing replaces the old name. For
                    // a 25-character name, the length filter has already cut the text to 20, and
                    // min keeps the selection in range.
                    edit.setSelection(0, Math.min(displayName.length(), 20));
                }
                // Types not listed here, and type 0, keep the layout's own hint and tab labels.
                switch (type) {
                    case 0:
                        break;
                    case 1://变量
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_variable_name));
                        tv1.setText("   " + getResources().getString(R.string.creative_nemo_global_variable) + "   ");
                        tv2.setText(getResources().getString(R.string.creative_nemo_sprite_variable));
                        break;
                    case 2://列表
                        tv1.setText("   " + getResources().getString(R.string.creative_nemo_global_list) + "   ");
                        tv2.setText(getResources().getString(R.string.creative_nemo_sprite_list));
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_list_name));
                        break;
                    case 3:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_variable_name));
                        break;
                    case 4://广播
                        edit.setHasFiter(false);
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_broadcast_name));
                        break;
                    case 6:
                    case 5:
                        edit.setHasFiter(false);
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_string));
                        break;
                    case 7:
                        tv1.setText(R.string.creative_nemo_cloud_public_variables);
                        tv2.setText(R.string.creative_nemo_cloud_private_variables);
                        edit.setHint(R.string.creative_nemo_cloud_variables);
                        break;
                    case 8:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_list_name));
                        break;
                    case 9:
                        edit.setHint(R.string.creative_nemo_cloud_variables);
                        break;
                    case 10:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_function_name));
                        break;
                    case 11:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_parameter_name));
                        break;
                    case 12:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_recording_name));
                        break;
                    case 13:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_folding_block_name));
                        break;
                }
            }
        }, 1200);
    }

    /**
     * Sets the bottom margins of the editor, the notice and the bottom bar from the space below
     * the guideline. With density 3 and height 360: keyHeight is 90, editMargin is 165 and
     * errorMargin is 45. Since 165 is at least 90+45+15=150, those values stay.
     */
    private void caculateMagin(int height) {
        int keyHeight = CreativeScreenUtils.dp2px(getContext(), 30);
        CreativeScreenUtils.dp2px(getContext(), 20);
        int editMargin = height / 2 - CreativeScreenUtils.dp2px(getContext(), 5);
        int errorMargin = CreativeScreenUtils.dp2px(getContext(), 15);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsError = (ConstraintLayout.LayoutParams) tvNotice.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsBottom = (ConstraintLayout.LayoutParams) clBottom.getLayoutParams();
        // When the space is too small the margins shrink in two steps. For height 200 at density
        // 3: editMargin 85 is below 150, so it becomes 90+30+30=150. Then 150+90=240 exceeds 200,
        // so errorMargin becomes 15 and editMargin 90+15+15=120.
        if (editMargin < keyHeight + errorMargin + (CreativeScreenUtils.dp2px(getContext(), 5))) {
            errorMargin = CreativeScreenUtils.dp2px(getContext(), 10);
            editMargin = keyHeight + errorMargin + CreativeScreenUtils.dp2px(getContext(), 10);
            if (editMargin + keyHeight > height) {
                errorMargin = CreativeScreenUtils.dp2px(getContext(), 5);
                editMargin = keyHeight + errorMargin + CreativeScreenUtils.dp2px(getContext(), 5);
            }
        }
        layoutParams.bottomMargin = editMargin;
        layoutParamsError.bottomMargin = errorMargin;
        // The notice and the bottom bar share one bottom margin, so the notice sits in the same
        // band as the tabs it replaces.
        layoutParamsBottom.bottomMargin = errorMargin;
        edit.setLayoutParams(layoutParams);
        clBottom.setLayoutParams(layoutParamsBottom);
        tvNotice.setLayoutParams(layoutParamsError);
    }

    @Override
    protected void doAfterDismiss() {
        // The blurred backdrop's bitmap is recycled and EventBus unregistered only after dismissal
        // finishes, so no RectEvent reaches a dismissed popup.
        CreativeImageUtils.recycleImageBitmap(blur);
        EventBus.getDefault().unregister(this);
        super.doAfterDismiss();
    }

    /**
     * Snapshot kept by the reverting watcher. It is written in beforeTextChanged and read when a
     * change is rejected.
     */
    private String beforeStr = "";
    private int beforeStart = 0;
    private int beforeEnd = 0;

    /**
     * Does nothing at all when no listener is set, not even dismiss. Types 0, 13, 5 and 6 skip
     * every check and pass the raw text to onDone; dismiss runs before the callback.
     */
    private void saveAndQuite() {
        String s = edit.getText().toString();
        if (listener != null) {
            if (type == 0 || type == 13 || type == 5 || type == 6) {
                dismiss();
                listener.onDone(s);
            } else {
                if (type == 4) {
                    // A broadcast name must be non-blank (not only spaces) and pass
                    // isBroadcastName. Otherwise the notice shows and the popup stays open.
                    if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.replaceAll(" ", "")) || !CreativeStringUtil.isBroadcastName(s)) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_broadcast_name_cannot_empty));
                        showNotice();
                        return;
                    }
                } else {
                    // Types 10–12 are only checked for blank text here, since the watcher already
                    // refuses invalid text while typing.
                    if (type == 10 || type == 11 || type == 12) {
                        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.replaceAll(" ", ""))) {
                            if (type == 10) {
                                tvNotice.setText(getResources().getString(R.string.creative_nemo_function_name_cannot_be_empty));
                            } else if (type == 11) {
                                tvNotice.setText(getResources().getString(R.string.creative_nemo_parameter_name_cannot_be_empty));
                            } else if (type == 12) {
                                tvNotice.setText(getResources().getString(R.string.creative_nemo_recording_name_cannot_be_empty));
                            }
                            showNotice();
                            return;
                        }
                    } else {
                        // Every remaining type (1, 2, 3, 7, 8, 9 and any other) must pass
                        // isVariableName.
                        if (TextUtils.isEmpty(s) || !CreativeStringUtil.isVariableName(s)) {
                            tvNotice.setText(getResources().getString(R.string.creative_nemo_invalid_name));
                            showNotice();
                            return;
                        }
                    }
                }

                // Compared before trimming. An unchanged name cancels instead of reporting a
                // rename, and skips the duplicate check that would otherwise find the name in its
                // own pool.
                if (s.equals(displayName)) {
                    listener.onCancel();
                    dismiss();
                    return;
                }
                // Type 7 checks the selected side's quota. Here a total of 0 with 0 used counts as
                // full (0 >= 0). A full side shows the limit toast and cancels instead of showing
                // a notice.
                if (type == 7) {
                    if (ll_tv1.isSelected()) {//公有
                        if ((cloudInfo != null && cloudInfo.public_cv >= cloudInfo.public_cv_total) || !leftEnable) {
                            int tip = cloudInfo == null ? 10 : cloudInfo.public_cv_total;
                            String string = getContext().getString(R.string.creative_nemo_max_cloud_public_variables_tips, tip);
                            CreativeToastUtil.showTopCenterShortToast(getContext(), string);

                            listener.onCancel();
                            dismiss();
                            return;
                        }
                    } else {
                        if ((cloudInfo != null && cloudInfo.private_cv >= cloudInfo.private_cv_total) || !rightEnable) {
                            int tip = cloudInfo == null ? 4 : cloudInfo.private_cv_total;
                            String string = getContext().getString(R.string.creative_nemo_max_cloud_private_variables_tips, tip);
                            CreativeToastUtil.showTopCenterShortToast(getContext(), string);
                            listener.onCancel();
                            dismiss();
                            return;
                        }
                    }
                }
                // s is non-empty here because of the blank check above. A leading digit is refused
                // for function (10) and parameter (11) names.
                if (type == 10) {
                    char tmp = s.charAt(0);
                    if (Character.isDigit(tmp)) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_function_name_cannot_be_number));
                        showNotice();
                        return;
                    }
                } else if (type == 11) {
                    char tmp = s.charAt(0);
                    if (Character.isDigit(tmp)) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_parameter_name_cannot_be_number));
                        showNotice();
                        return;
                    }
                }
                // For pool-backed types this call also inserts the name into the pool when it is
                // new.
                if (isExist(s)) {
                    if (type == 4) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_named_broadcast_exist));
                    } else if (type == 10) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_named_function_exist));
                    } else if (type == 11) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_named_parameter_exist));
                    } else if (type == 12) {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_named_recording_exist));
                    } else {
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_named_variable_list_exist));
                    }
                    showNotice();
                    return;
                }
                // The reported name is trimmed, and isGlobal is the left tab's selection.
                listener.onDoneVariable(edit.getText().toString().trim(), ll_tv1.isSelected());
                dismiss();
            }
        }
    }

    /**
     * For types other than 12, HashSet.add returns false when the name is already present, which
     * reads as "exists". A new name is added as a side effect. Type 7 always uses the global pool,
     * and other types use the pool of the selected tab. A missing pool or list counts as no
     * duplicate.
     */
    private boolean isExist(String name) {
        if (type == 12) {
            if (exitNames != null) {
                return exitNames.contains(name);
            }
        } else {
            if (poolGlobal == null) {
                return false;
            }
            if (type == 7) {
                return !poolGlobal.add(name);
            }
            if (ll_tv1.isSelected()) {
                return !poolGlobal.add(name);
            } else {
                return !poolEntity.add(name);
            }
        }
        return false;
    }

    /**
     * Only starts when the notice is gone, so repeated failed saves don't restart the animation.
     * The notice slides up 100 px while fading in, and the tabs are hidden because it takes their
     * place.
     */
    private void showNotice() {
        if (tvNotice.getVisibility() == GONE) {
            tvNotice.setTranslationY(100);
            tvNotice.setAlpha(0);
            ViewCompat.animate(tvNotice)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            ll_tv1.setVisibility(GONE);
                            ll_tv2.setVisibility(GONE);
                            tvNotice.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .translationY(0f).alpha(1).start();
        }
    }

    private void hideNotice() {
        if (tvNotice.getVisibility() == VISIBLE) {
            // Slides down 200 px while fading out. The notice becomes GONE only when the animation
            // ends, so showNotice called during the fade still sees it VISIBLE and does nothing.
            ViewCompat.animate(tvNotice)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            // Only types 1, 2 and 7 have tabs, so only they get them back. Other
                            // types keep the tabs hidden after a notice.
                            if (type == 1 || type == 2 || type == 7) {
                                ll_tv1.setVisibility(VISIBLE);
                                ll_tv2.setVisibility(VISIBLE);
                            }
                            tvNotice.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }
                    })
                    .translationY(200).alpha(0).start();
        }
    }

    /**
     * Cancel is reported before dismiss, even when dismiss is then dropped because the popup isn't
     * shown yet.
     */
    private void quite() {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    private void initsize() {

    }

    /**
     * Read only in the delayed initView, so it must be set before creation or within the 1200 ms
     * that follow.
     */
    public FullScreenEditPop setDiaplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public FullScreenEditPop setPools(HashSet<String> globalpoll, HashSet<String> entitypool) {
        poolGlobal = globalpoll;
        poolEntity = entitypool;
        return this;
    }

    public FullScreenEditPop setPools(List<String> exitNames) {
        this.exitNames = exitNames;
        return this;
    }

    public FullScreenEditPop setCurActorUrl(String url) {
        this.curActorUrl = url;
        return this;
    }

    /**
     * Before onCreate the hint views are null, so the counts and tab disabling are left for
     * onCreate to apply. After it, they apply at once, and cloudInfo must then be non-null.
     */
    public FullScreenEditPop setCloudInfo(CloudInfo cloudInfo) {
        this.cloudInfo = cloudInfo;
        if (tv1_hint != null && tv2_hint != null) {
            tv1_hint.setText(" " + cloudInfo.public_cv + "/" + cloudInfo.public_cv_total);
            tv2_hint.setText(" " + cloudInfo.private_cv + "/" + cloudInfo.private_cv_total);
            if (cloudInfo.public_cv_total > 0 && cloudInfo.public_cv >= cloudInfo.public_cv_total) {
                //禁用左边
                leftEnable = false;
                setLeftUnable();
                ll_tv2.setSelected(true);
            }
            if (cloudInfo.private_cv_total > 0 && cloudInfo.private_cv >= cloudInfo.private_cv_total) {
                //禁用右边
                rightEnable = false;
                setRightUnable();
            }
        }
        return this;
    }

    /**
     * The listener decides whether saving works at all: with none set, saveAndQuite is a no-op,
     * while close still dismisses.
     */
    public FullScreenEditPop listen(InputStatusListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        // Tablet and phone use different layouts, and both must supply every view id that onCreate
        // looks up.
        return CreateConfigManager.getInstance().isPad ? R.layout.robotcreative_pop_fullscreen_edit_pad : R.layout.robotcreative_pop_fullscreen_edit;
    }

    /**
     * onDone receives raw text for types 0, 5, 6 and 13. onDoneVariable receives trimmed text plus
     * the tab choice for the checked types. onCancel covers close, an unchanged name and a full
     * cloud quota.
     */
    public interface InputStatusListener {
        void onDone(String s);

        void onDoneVariable(String s, boolean isGlobal);

        void onCancel();
    }

}
