/*
 * Full-screen popup for typing a name or a string, where `type` picks the input filtering, hint,
 * option row, checks and callback. Callers chain the setters before the popup is created, because
 * onCreate reads curActorUrl and cloudInfo and the delayed initView reads displayName. onCreate
 * wires the views, filters and click handlers and registers with EventBus, so RectEvent messages
 * for the same work can move the edit area until doAfterDismiss unregisters. Saving runs the
 * per-type checks, then a duplicate check that also records the name in the shared pools, and ends
 * in onDone, onDoneVariable or onCancel.
 */
package com.melberix.creativecenter.pop;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.melberix.creativecenter.R;
import com.melberix.creativecenter.customview.CmEditText;
import com.melberix.creativecenter.event.CreateViewLevelVisibleEvent;
import com.melberix.creativecenter.event.RectEvent;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativeGlideUtils;
import com.melberix.creativecenter.utils.CreativeImageUtils;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativestore.CreativeStoreConstants;
import com.melberix.creativestore.bean.CloudInfo;
import com.melberix.creativestore.utils.CreativeStringUtil;
import com.nemo.commonui.NemoUIConfigManager;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullScreenEditPop extends FullScreenPopupView {

    /**
     * onDone serves types 0, 13, 5 and 6 with the raw text. onDoneVariable gets the trimmed text
     * and whether the left option (ll_tv1) was selected. onCancel fires on close, on unchanged
     * text and when a cloud limit is hit.
     */
    public interface InputStatusListener{
        void onCancel();
        void onDone(String text);
        void onDoneVariable(String name, boolean isGlobal);
    }

    /**
     * Name pools shared with the caller; isExist adds to them, so a passing duplicate check also
     * records the name. poolEntity is used when the right option is selected and poolGlobal is
     * set.
     */
    private HashSet<String> poolGlobal;
    private HashSet<String> poolEntity;

    /**
     * Existing names consulted only for type 12.
     */
    private List<String> exitNames;
    /**
     * Starting text, compared on save to detect an unchanged name, and accepted by the character
     * watcher even when it fails the type check.
     */
    private String displayName;
    private String curActorUrl;
    /**
     * Used and total counts for the two cloud variable sides; the hints show them as "
     * used/total".
     */
    private CloudInfo cloudInfo;

    private InputStatusListener listener;
    private View ll_tv2,ll_tv1;
    private TextView tv1,tv2,tvNotice;
    private TextView tv1_hint;
    private TextView tv2_hint;
    private ImageView iv_actor;
    private View ivClose;
    private CmEditText edit;
    private View viewCover;
    private ImageView blur;
    private ConstraintLayout clBottom;
    private int type = 0;
    /**
     * Becomes true in onShow; dismiss and the close and root clicks do nothing before then.
     */
    private volatile boolean show = false;
    /**
     * Budget of RectEvent layout passes: each matching event takes one before the checks, so the
     * sixth and later events return early.
     */
    private int layoutCount = 5;
    private String curWorkUid;
    //调整弹窗高度
    private Guideline viewById;
    /**
     * Last guideline offset applied from a RectEvent; starts at 0 so the first in-range event
     * always applies.
     */
    private int lastBottom;
    /**
     * Cleared when a cloud side is full; a click on that side then shows the limit toast instead
     * of selecting it.
     */
    private boolean leftEnable = true;
    private boolean rightEnable = true;

    /**
     * curWorkUid is matched case-insensitively against RectEvent.workUid.
     */
    public FullScreenEditPop(@NonNull Context context,String curWorkUid, int type) {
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
        // Calls made before onShow are ignored, including those from saveAndQuite; the listener
        // callbacks there still run.
        if (show){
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
        viewById = findViewById(R.id.line);
        edit = findViewById(R.id.edit);

        initsize();
        // Text wraps across lines instead of scrolling sideways; the action handler below still
        // turns Done into a save.
        edit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setSingleLine(false);
        edit.setHorizontallyScrolling(false);

        // Any change hides a shown error notice, so the message goes away as soon as the user
        // edits.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hideNotice();
            }
        });
        // Needed for onGetImagePathResult; paired with unregister in doAfterDismiss.
        EventBus.getDefault().register(this);

        // The actor image appears only if setCurActorUrl was called before creation.
        if(!TextUtils.isEmpty(curActorUrl)){
            iv_actor.setVisibility(VISIBLE);
            CreativeGlideUtils.loadFitCenter(curActorUrl,iv_actor);
        }
        // A null keyEvent is an IME action. With a hardware key only ACTION_DOWN saves, so the
        // matching up event cannot save a second time. Returning true consumes both.
        edit.setOnEditorActionListener((textView, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_DONE
                    || i == EditorInfo.IME_ACTION_UNSPECIFIED){
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    saveAndQuite();
                }
                return true;
            }
            return false;
        });

        // Type 6 allows 500 characters; type 4 allows 20 plus a pattern check; types 0 and 10 to
        // 13 use a rollback watcher; every other type allows 20.
        switch (type){
            case 6:
                edit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(500)
                });
                break;
            case 4:
                // Each inserted chunk must match CmEditText.bbb as a whole; returning "" drops it,
                // so a paste with one bad character is dropped entirely.
                InputFilter filter = new InputFilter() {
                    @Nullable
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if(!Pattern.matches(CmEditText.bbb,source)){
                            return "";
                        }
                        return source;
                    }
                };
                edit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(20),
                        filter
                });
                break;
            case 0:
            case 13:
            case 10:
            case 11:
            case 12:
                edit.setNeedIntercept(false);
                edit.setHasFiter(false);
                // Takes a snapshot of text and selection before every change. If the full new text
                // fails the check for this type, it restores the snapshot. Example for type 10:
                // text "ab", a typed character that makes isHanshu false, and the field returns to
                // "ab" with the old cursor.
                textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if(s == null){
                            return;
                        }
                        beforeStr = s.toString();
                        beforeStart = edit.getSelectionStart();
                        beforeEnd = edit.getSelectionEnd();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (s == null){
                            return;
                        }
                        String afterStr = s.toString();
                        boolean filter = false;
                        if (type == 10 || type == 11 || type == 12) {
                            filter = !CreativeStringUtil.isHanshu(s.toString());
                        } else if (type == 13){
                            filter = !CreativeStringUtil.isBlockFoldName(s.toString());
                        } else if (type == 0) {
                            filter = !CreativeStringUtil.isAcotorName(s.toString());
                        }
                        if (filter) {
                            // Lets the initial name set in initView stay even if it would fail the
                            // check.
                            if (displayName != null && displayName.equals(afterStr)){
                                return;
                            }
                            // Detached while restoring so setText does not run this watcher again
                            // and overwrite the snapshot; reattached after.
                            edit.removeTextChangedListener(textWatcher);
                            edit.setText(beforeStr);
                            // The saved indexes can exceed the restored text and make setSelection
                            // throw; the fallback puts the cursor at the end.
                            try{
                                edit.setSelection(beforeStart,beforeEnd);
                            }catch (Exception e){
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
            default:
                edit.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(20)
                });
        }

        findViewById(R.id.close).setOnClickListener(view -> {
            if(show){
                quite();
            }
        });
        // A click on the root view saves, the same as the Done action.
        findViewById(R.id.cl_root).setOnClickListener(view -> {
            if(show){
                saveAndQuite();
            }
        });
        // Keeps exactly one side selected. When the side is disabled it shows the limit, using 10
        // if no cloudInfo was given.
        ll_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!leftEnable){
                    int max = cloudInfo == null ? 10 : cloudInfo.public_cv_total;
                    String error = getContext().getString(R.string.creative_nemo_max_cloud_public_variables_tips,max);
                    CreativeToastUtil.showTopCenterShortToast(getContext(),error);
                } else {
                    ll_tv1.setSelected(true);
                    ll_tv2.setSelected(false);
                }
            }
        });
        ll_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!rightEnable){
                    // The fallback limit for the private side is 4.
                    int max = cloudInfo == null ? 4 : cloudInfo.private_cv_total;
                    String error = getContext().getString(R.string.creative_nemo_max_cloud_private_variables_tips,max);
                    CreativeToastUtil.showTopCenterShortToast(getContext(),error);
                } else {
                    ll_tv2.setSelected(true);
                    ll_tv1.setSelected(false);
                }
            }
        });
        // Left is the default selection; the cloud check below can move it to the right.
        ll_tv1.setSelected(true);
        ll_tv2.setSelected(false);
        edit.setFocusableInTouchMode(true);
        edit.setFocusable(true);
        edit.requestFocus();
        edit.requestFocusFromTouch();
        // Low-animation mode uses a solid background and hides the cover instead of blurring a
        // screenshot. The blur path requires the context to be an Activity because of the cast.
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()){
            viewCover.setVisibility(GONE);
            blur.setBackgroundColor(Color.parseColor("#FA221D4E"));
        }else {
            viewCover.setVisibility(VISIBLE);
            CreativeImageUtils.takeBlurScreenShot((Activity) getContext(), blur);
        }

        edit.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        edit.setGravity(Gravity.CENTER);
        // Sets initial margins for a third of the screen height before any RectEvent arrives.
        caculateMagin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT/3);
        if(cloudInfo != null){
            tv1_hint.setText(" " + cloudInfo.public_cv + "/" + cloudInfo.public_cv_total);
            tv2_hint.setText(" " + cloudInfo.private_cv + "/" + cloudInfo.private_cv_total);
             // A zero total never disables a side. A count at or above the total counts as full,
             // as in setCloudInfo.
             if (cloudInfo.public_cv_total > 0 && cloudInfo.public_cv >= cloudInfo.public_cv_total){
                leftEnable = false;
                setLeftUnable();
                ll_tv2.setSelected(true);
            }
            if (cloudInfo.private_cv_total > 0 && cloudInfo.private_cv >= cloudInfo.private_cv_total) {
                rightEnable = false;
                setRightUnable();
            }
        }
        initView();
        // Paired with the same event carrying false in doAfterDismiss.
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952788,type,true));
    }

    /**
     * Only changes the look and selection; callers clear leftEnable themselves.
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
     * Runs on the main thread. It ignores events without a rect, events without a workUid and
     * events for other work. bottom is SYSTEM_LAND_HEIGHT minus rect.bottom. Example with height
     * 1080: rect.bottom 700 gives 380, which is inside the open range 216 to 540, so the guideline
     * starts at 380. rect.bottom 1000 gives 80, so the guideline falls back to 360.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(RectEvent rectEvent) {
        if (rectEvent == null || rectEvent.rect == null || TextUtils.isEmpty(rectEvent.workUid)){
            return;
        }
        if(!rectEvent.workUid.equalsIgnoreCase(curWorkUid)){
            return;
        }
        int bottom = CreativeStoreConstants.SYSTEM_LAND_HEIGHT - rectEvent.rect.bottom;

        layoutCount = layoutCount -1;
        // Once an in-range offset has been applied, later events reuse it and hit the equality
        // return below, so the layout stays fixed.
        if(lastBottom > CreativeStoreConstants.SYSTEM_LAND_HEIGHT/5 && lastBottom < CreativeStoreConstants.SYSTEM_LAND_HEIGHT/2){
            bottom = lastBottom;
        }
        if(lastBottom == bottom || layoutCount < 0){
            return;
        }
        lastBottom = bottom;

        if(bottom > CreativeStoreConstants.SYSTEM_LAND_HEIGHT/5 && bottom < CreativeStoreConstants.SYSTEM_LAND_HEIGHT/2){
            viewById.setGuidelineBegin(bottom);
        }else{
            viewById.setGuidelineBegin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT/3);
        }
        ConstraintLayout.LayoutParams editscl =  (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        editscl.bottomToTop = R.id.line;
        // Types 0, 5 and 6 stretch the edit from the parent top down to the guideline, with height
        // 0 meaning match constraints. Other types drop the top constraint (-1) and sit above the
        // guideline with computed margins.
        if(type == 0 || type == 5 || type == 6){
            editscl.height = 0;
            editscl.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            editscl.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            editscl.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            editscl.bottomMargin = 0;
            edit.setLayoutParams(editscl);
        }else{
            editscl.topToTop = -1;
            edit.setLayoutParams(editscl);
            if(bottom > CreativeStoreConstants.SYSTEM_LAND_HEIGHT/5 && bottom < CreativeStoreConstants.SYSTEM_LAND_HEIGHT/2){
                caculateMagin(bottom);
            }else{
                caculateMagin(CreativeStoreConstants.SYSTEM_LAND_HEIGHT/3);
            }
        }
    }

    /**
     * Snapshot from the rollback watcher's beforeTextChanged, restored when a change fails.
     */
    private int beforeStart = 0;
    private int beforeEnd = 0;
    private String beforeStr = "";
    private TextWatcher textWatcher;

    /**
     * Text and hints are applied 1200 ms after creation; the null check guards a run after the
     * views are gone.
     */
    private void initView(){
        edit.postDelayed(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if(edit == null){
                    return;
                }
                edit.setCursorVisible(true);
                if(!TextUtils.isEmpty(displayName)){
                    edit.setText(displayName);
                    // Selects at most the first 20 characters. With a 20-character filter, setText
                    // already truncates, so the bound stays valid.
                    edit.setSelection(0,Math.min(displayName.length(),20));
                }

                switch (type){
                    case 1:
                        // Only types 1, 2 and 7 show the option row, matching the types that
                        // hideNotice restores it for.
                        clBottom.setVisibility(View.VISIBLE);
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_variable_name));
                        String global = "   " + getResources().getString(R.string.creative_nemo_global_variable) +"   ";
                        tv1.setText(global);
                        tv2.setText(getResources().getString(R.string.creative_nemo_sprite_variable));
                        break;
                    case 2:
                        clBottom.setVisibility(View.VISIBLE);
                        String gl = "   " + getResources().getString(R.string.creative_nemo_global_list) +"   ";
                        tv1.setText(gl);
                        tv2.setText(getResources().getString(R.string.creative_nemo_sprite_list));
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_list_name));
                        break;
                    case 3:
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_variable_name));
                        break;
                    case 4:
                        edit.setHasFiter(false);
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_broadcast_name));
                        break;
                    case 5:
                    case 6:
                        edit.setHasFiter(false);
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_string));
                        break;
                    case 7:
                        clBottom.setVisibility(View.VISIBLE);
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
                    case 10://自定义积木-函数名
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_function_name));
                        break;
                    case 11://自定义积木-参数名
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_parameter_name));
                        break;
                    case 12://自定义积木-录像名称
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_recording_name));
                        break;
                    case 13://自定义积木-折叠块名称
                        edit.setHint(getResources().getString(R.string.creative_nemo_enter_folding_block_name));
                        break;
                 }
            }
        },1200L);
    }

    /**
     * editMagin is half the area minus 5dp. Below 50dp (30+15+5) it becomes 50dp with a 10dp gap,
     * and if 80dp still exceeds the area it becomes 40dp with a 5dp gap. At 1px per dp: area 360
     * gives 175 and 15; area 90 gives 40, then 50 and 10; area 70 gives 40 and 5.
     */
    private void caculateMagin(int editAreaHeight){

        int dp30 = CreativeScreenUtils.dp2px(getContext(),30);
        int itemMarginBottom = CreativeScreenUtils.dp2px(getContext(),20);
        int dp5 = CreativeScreenUtils.dp2px(getContext(),5);

        int editMagin = editAreaHeight /2 - CreativeScreenUtils.dp2px(getContext(),5);
        int cusMagin = CreativeScreenUtils.dp2px(getContext(),15);
        ConstraintLayout.LayoutParams editscl =  (ConstraintLayout.LayoutParams) edit.getLayoutParams();
        ConstraintLayout.LayoutParams tvscl =  (ConstraintLayout.LayoutParams) tvNotice.getLayoutParams();
        ConstraintLayout.LayoutParams clscl =  (ConstraintLayout.LayoutParams) clBottom.getLayoutParams();

        //如果间距不足，则使用小边距
        if(editMagin < (dp30 + cusMagin + dp5)){
            cusMagin = CreativeScreenUtils.dp2px(getContext(),10);
            editMagin = cusMagin + dp30 + CreativeScreenUtils.dp2px(getContext(),10);
            //如果还是拥挤，则只取一半
            if(editMagin + dp30 > editAreaHeight){
                cusMagin = CreativeScreenUtils.dp2px(getContext(),5);
                editMagin = cusMagin + dp30 + CreativeScreenUtils.dp2px(getContext(),5);
            }
        }

        editscl.bottomMargin = editMagin;
        // The notice and the bottom bar share the same bottom gap, since the notice replaces the
        // option row.
        tvscl.bottomMargin = cusMagin;
        clscl.bottomMargin = cusMagin;
        edit.setLayoutParams(editscl);
        clBottom.setLayoutParams(clscl);
        tvNotice.setLayoutParams(tvscl);
    }

    @Override
    protected void doAfterDismiss() {
        // Frees the blur bitmap, clears the visibility flag posted in onCreate and stops RectEvent
        // delivery.
        CreativeImageUtils.recycleImageBitmap(blur);
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952788, type, false));
        EventBus.getDefault().unregister(this);
        super.doAfterDismiss();
    }

    /**
     * Does nothing without a listener. Types 0, 13, 5 and 6 return any text, even empty or
     * unchanged. Other types go through validation, the unchanged check, cloud limits, the
     * leading-digit check and duplicates, in that order, and stop at the first failure.
     */
    private void saveAndQuite(){
        String current = edit.getText().toString();
        if (listener != null){
            if (type == 0 || type == 13 || type == 5 || type == 6){
                dismiss();
                listener.onDone(current);
                return;
            }
            if (type == 4) {
                // Rejects empty text, text made only of spaces, and text that fails
                // isBroadcastName.
                if(TextUtils.isEmpty(current) || TextUtils.isEmpty(current.replaceAll(" ","")) || !CreativeStringUtil.isBroadcastName(current)){
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_broadcast_name_cannot_empty));
                    showNotice();
                    return;
                }
            } else if(type == 10 || type == 11 || type == 12){
                //自定义积木
                if(TextUtils.isEmpty(current) || TextUtils.isEmpty(current.replaceAll(" ",""))){
                    if(type == 10){
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_function_name_cannot_be_empty));
                    }else if(type == 11){
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_parameter_name_cannot_be_empty));
                    }else if(type == 12){
                        tvNotice.setText(getResources().getString(R.string.creative_nemo_recording_name_cannot_be_empty));
                    }
                    showNotice();
                    return;
                }
            } else {
                // Types 1, 2, 3, 7, 8 and 9 and any other remaining type need a valid variable
                // name.
                if(TextUtils.isEmpty(current) || !CreativeStringUtil.isVariableName(current)){
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_invalid_name));
                    showNotice();
                    return;
                }
            }
            // Compares the untrimmed text, so adding only surrounding spaces does not count as
            // unchanged.
            if (current.equals(displayName)){
                listener.onCancel();
                dismiss();
                return;
            } else if (type == 7){
                if (ll_tv1.isSelected()) {
                    // Tests both the live counts and the enabled flag, so either one hitting the
                    // limit cancels the save. The limit shown falls back the same way as in the
                    // click handlers.
                    if ((cloudInfo != null && cloudInfo.public_cv >= cloudInfo.public_cv_total) || !leftEnable){
                        int max = cloudInfo == null ? 10 : cloudInfo.public_cv_total;
                        String error = getContext().getString(R.string.creative_nemo_max_cloud_public_variables_tips,max);
                        CreativeToastUtil.showTopCenterShortToast(getContext(),error);
                        listener.onCancel();
                        dismiss();
                        return;
                    }
                }
                else{
                    if ((cloudInfo != null && cloudInfo.private_cv >= cloudInfo.private_cv_total) || !rightEnable){
                        int max = cloudInfo == null ? 4 : cloudInfo.private_cv_total;
                        String error = getContext().getString(R.string.creative_nemo_max_cloud_private_variables_tips,max);
                        CreativeToastUtil.showTopCenterShortToast(getContext(),error);
                        listener.onCancel();
                        dismiss();
                        return;
                    }
                }
            }
            if(type == 10){//自定义积木-函数名
                // charAt(0) is safe because empty text was rejected above; "3abc" is refused,
                // "abc3" passes.
                if(Character.isDigit(current.charAt(0))){//函数名以数字开头
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_function_name_cannot_be_number));
                    showNotice();
                    return;
                }
            }else if(type == 11){//自定义积木-参数名
                if(Character.isDigit(current.charAt(0))){//参数名以数字开头
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_parameter_name_cannot_be_number));
                    showNotice();
                    return;
                }
            }
            // Runs last because a passing check adds the name to a pool; an earlier failure
            // therefore leaves the pools untouched.
            if(isExist(current)){
                if (type == 4) {
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_named_broadcast_exist));
                } else if (type == 10) {//自定义积木-函数名
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_named_function_exist));
                } else if (type == 11) {//自定义积木-参数名
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_named_parameter_exist));
                }else if (type == 12) {//自定义积木-录像名
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_named_recording_exist));
                }else{
                    tvNotice.setText(getResources().getString(R.string.creative_nemo_named_variable_list_exist));
                }
                showNotice();
                return;
            }
            // The name is trimmed only here. A selected left option means global or public.
            listener.onDoneVariable(edit.getText().toString().trim(), ll_tv1.isSelected());
            dismiss();
        }
    }

    /**
     * 是否与同类命名重复
     */
    private boolean isExist(String displayName){
        if(type == 12){//自定义积木-录像名
            if (exitNames != null){
                return exitNames.contains(displayName);
            }
            return false;
        }
        if(poolGlobal == null){
            return false;
        }
        if(type == 7){
            return !poolGlobal.add(displayName);
        }
        if (ll_tv1.isSelected()){
            return !poolGlobal.add(displayName);
        }
        return !poolEntity.add(displayName);
    }

    /**
     * Acts only when the notice is hidden. It starts 100px lower and transparent, then slides up
     * over 200 ms while the option row is hidden so the notice takes its place.
     */
    private void showNotice(){
        if (tvNotice.getVisibility() == GONE){
            tvNotice.setTranslationY(100);
            tvNotice.setAlpha(0f);
            ViewCompat.animate(tvNotice).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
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
            }).translationY(0).alpha(1.0f).start();

        }
    }
    /**
     * Slides the notice down and fades it out; when that ends, the notice is gone and the options
     * return for types 1, 2 and 7. The next showNotice resets the offset.
     */
    private void hideNotice(){
        if (tvNotice.getVisibility() == VISIBLE){
            ViewCompat.animate(tvNotice).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {
                    if (type == 1 || type == 2 || type ==7) {
                        ll_tv1.setVisibility(VISIBLE);
                        ll_tv2.setVisibility(VISIBLE);
                    }
                    tvNotice.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(View view) {

                }
            }).translationY(200).alpha(0.0f).start();
        }
    }

    private void quite(){
        if (listener != null){
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    /**
     * Read by the delayed initView, the rollback watcher and the unchanged check on save.
     */
    public FullScreenEditPop setDisplayName(String displayName){
        this.displayName = displayName;
        return this;
    }

    /**
     * The sets are kept by reference and filled by isExist; poolEntity should be non-null whenever
     * the right side can be chosen.
     */
    public FullScreenEditPop setPools(HashSet<String> poolGlobal, HashSet<String> poolEntity){
        this.poolGlobal = poolGlobal;
        this.poolEntity = poolEntity;
        return this;
    }

    /**
     * Only type 12 reads this list.
     */
    public FullScreenEditPop setPools(List<String> exitNames){
        this.exitNames = exitNames;
        return this;
    }

    private void initsize() {

    }

    public FullScreenEditPop setCurActorUrl(String curActorUrl){
        this.curActorUrl = curActorUrl;
        return this;
    }

    /**
     * Before creation it only stores the info, and onCreate applies it later. After creation it
     * applies at once, so info must then be non-null.
     */
    public FullScreenEditPop setCloudInfo(CloudInfo info){
        this.cloudInfo = info;
        if (tv1_hint != null && tv2_hint != null) {
            tv1_hint.setText(" " + cloudInfo.public_cv + "/" + cloudInfo.public_cv_total);
            tv2_hint.setText(" " + cloudInfo.private_cv + "/" + cloudInfo.private_cv_total);
            if (cloudInfo.public_cv_total > 0 && cloudInfo.public_cv >= cloudInfo.public_cv_total){
                leftEnable = false;
                setLeftUnable();
                ll_tv2.setSelected(true);
            }
            if (cloudInfo.private_cv_total > 0 && cloudInfo.private_cv >= cloudInfo.private_cv_total) {
                rightEnable = false;
                setRightUnable();

            }
        }
        return this;
    }

    /**
     * Without a listener, save does nothing and close only dismisses.
     */
    public FullScreenEditPop listen(InputStatusListener statusListener){
        listener = statusListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        // The tablet layout is chosen from CreateConfigManager's isPad flag.
        return CreateConfigManager.getInstance().isPad ? R.layout.creative_pop_fullscreen_edit_pad : R.layout.creative_pop_fullscreen_edit;
    }
}
