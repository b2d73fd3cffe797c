/*
 * Hosts the fullscreen stage toolbar and the popup keypad for editing the selected actor's
 * rotation, scale and x/y position. setBindingView must run first: it inflates the landscape or
 * portrait binding and copies that layout's views into fields, so every other method works on
 * either orientation. A mode number stored on dashboardItemVM (0 normal, 1 background normal, 2
 * grid edit, 3 center point, 4 run) is changed by the click handlers through changeModel, and
 * rebuildLayout turns it into button visibility and enabled state. While a value field is open,
 * CmKeyboardDiscView callbacks rewrite its text and sycWeb pushes each change through createUtils.
 * addRevert then records one undo entry when the field is closed or another field is opened.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.dranorel.creativecenter.BR;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.databinding.RobotcreativeViewFullscreenBottomBinding;
import com.dranorel.creativecenter.databinding.RobotcreativeViewFullscreenLeftBinding;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.dranorel.creativecenter.vm.SidebarVM;
import com.dranorel.creativecenter.vm.StageDashboardItemVM;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.CenterPoint;
import com.melberix.lunar.bean.RoleNumBean;
import com.dranorel.creativestore.presenter.RobotCreateUtils;

import java.util.HashMap;

/**
 * 横竖屏各自的下方布局不同，所以这个布局需要inflate处理
 *
 */
public class CmFullScreenBottomView extends ConstraintLayout implements CmKeyboardDiscView.CmListener, View.OnLongClickListener {

    /**
     * Pixel sizes for 12dp and 210dp, set in setBindingView. updateKeyboardLocation treats 210dp
     * as the width the keyboard needs and 12dp as the gap it keeps from the right edge.
     */
    private int dp12;
    private int dp210;
    /**
     * Chooses the stage bounds checked in addRevert. It also decides whether rebuildLayout shows
     * the extra buttons in grid and center-point modes, and whether a background actor hides the
     * function row or only dims it.
     */
    private boolean isLandscapeMode;    // 屏幕横竖屏
    /**
     * These views are taken from whichever binding setBindingView inflated last and are replaced
     * on each rebind, so handlers never need to know the orientation.
     */
    private ImageView run;
    private ImageView ivCenterP;
    private ImageView ivGrids;
    private ImageView ivRevert;
    private ImageView ivOritation;
    private ImageView ivUpload;
    //修改变量
    private TextView tvRotate;
    private TextView tvScale;
    private TextView tvTranX;
    private TextView tvTranY;
    //popwindow相关
    private FrameLayout clRoot;
    private ImageView arrow;
    private CmKeyboardDiscView ckdv;
    /**
     * Row holding the four value fields. Its width is the limit used when placing the keyboard.
     */
    private LinearLayout llFunc;
    /**
     * Field currently or last opened. The keypad handlers, sycWeb and addRevert compare it by
     * identity against the four fields to decide which value to change.
     */
    private TextView lastGuideView;

    /**
     * True right after a field is opened. Each flag is passed to the matching parser and cleared
     * after the first digit. While it is set, delete writes a plain zero instead of trimming text,
     * and delete does not clear it.
     */
    private boolean resetRotateText = true, resetScaleText = true, resetTranXText = true, resetTranyText = true;

    /**
     * Actor being edited. updateListener swaps it so that the property callback is attached to
     * only this actor.
     */
    private ActorVO currentActor;
    private RobotCreateUtils createUtils;
    private StageDashboardItemVM dashboardItemVM;
    private SidebarVM sideBarVm;
    private LocalBcmView bcmActivity;
    private RobotcreativeViewFullscreenLeftBinding landscapeInflate;
    private RobotcreativeViewFullscreenBottomBinding portraitInflate;
    /**
     * Remembered so that rebuildLayout can show the upload button in run mode only when it is
     * allowed, even if the call came before any layout existed.
     */
    private boolean showUpload = true;

    public CmFullScreenBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmFullScreenBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定横竖屏分别的布局，每次调用先移除已有视图后重新绑定。
     *
     * @param isLandscapeMode 是否是横屏，true为横屏，false为竖屏
     */
    public void setBindingView(boolean isLandscapeMode) {
        // Clears the previous orientation's views so that the two layouts never stack. The old
        // binding field is not cleared, so after a switch both bindings can be non-null, and
        // setStageDashboardItemVM sets the VM on both.
        removeAllViews();
        this.isLandscapeMode = isLandscapeMode;
        if (isLandscapeMode) {
            // Inflates the layout attached to this view and gives the binding this view as its
            // self variable. The long-click listener added below only consumes long presses on the
            // orientation button.
            landscapeInflate = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.robotcreative_view_fullscreen_left, this, true);
            landscapeInflate.setSelf(this);
            landscapeInflate.setIsPadMode(CreateConfigManager.getInstance().isPad);
            landscapeInflate.ivOritation.setOnLongClickListener(this);

            this.run = landscapeInflate.run;
            this.ivCenterP = landscapeInflate.ivCenterP;
            this.ivGrids = landscapeInflate.ivGrids;
            this.ivOritation = landscapeInflate.ivOritation;
            this.ivRevert = landscapeInflate.ivRevert;

            this.tvRotate = landscapeInflate.tvRotate;
            this.tvScale = landscapeInflate.tvScale;
            this.tvTranX = landscapeInflate.tvTranX;
            this.tvTranY = landscapeInflate.tvTranY;

            this.llFunc = landscapeInflate.llFunc;
            this.ivUpload = landscapeInflate.ivUpload;

        } else {
            portraitInflate = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.robotcreative_view_fullscreen_bottom, this, true);
            portraitInflate.setSelf(this);
            portraitInflate.setIsPadMode(CreateConfigManager.getInstance().isPad);
            portraitInflate.ivOritation.setOnLongClickListener(this);

            this.run = portraitInflate.run;
            this.ivCenterP = portraitInflate.ivCenterP;
            this.ivGrids = portraitInflate.ivGrids;
            this.ivUpload = portraitInflate.ivUpload;
            this.ivOritation = portraitInflate.ivOritation;
            this.ivRevert = portraitInflate.ivRevert;
            this.tvRotate = portraitInflate.tvRotate;
            this.tvScale = portraitInflate.tvScale;
            this.tvTranX = portraitInflate.tvTranX;
            this.tvTranY = portraitInflate.tvTranY;
            this.llFunc = portraitInflate.llFunc;
        }

        // Recomputed on each rebind from the current context's density.
        dp12 = CreativeScreenUtils.dp2px(getContext(), 12);
        dp210 = CreativeScreenUtils.dp2px(getContext(), 210);

    }


    /**
     * Must be called before changeModel or any click handler, because they all read
     * dashboardItemVM without a null check.
     */
    public void setStageDashboardItemVM(StageDashboardItemVM dashboardItemVM) {
        if (landscapeInflate != null) {
            landscapeInflate.setDashboardItemVM(dashboardItemVM);
        }

        if (portraitInflate != null) {
            portraitInflate.setDashboardItemVM(dashboardItemVM);
        }

        this.dashboardItemVM = dashboardItemVM;
    }

    /**
     * @param model 模型
     */
    public void changeModel(int model) {
        // Stores the mode first, because rebuildLayout reads it back from the VM.
        dashboardItemVM.setCurrentModel(model);
        rebuildLayout();
    }


    /**
     * 点击中心点
     *
     * @param view
     */
    public void clickCenterP(View view) {
        // Toggles between center-point mode and normal mode. For example, from grid mode (2) it
        // goes to 3, and from 3 it goes to 0 even when the scene only has a background.
        int model = dashboardItemVM.getCurrentModel();
        //点击中心点按钮
        if (model == 3) {
            model = 0;
        } else {
            model = 3;
        }
        changeModel(model);

        // Without a valid current actor, falls back to the first actor. If that actor is a
        // background, the mode is changed again to 1 and nothing else runs, so the layout is
        // rebuilt twice.
        String currentActorId = createUtils.getCurrentScene().getCurrentActorId();
        if (TextUtils.isEmpty(currentActorId) || null == createUtils.getActorById(currentActorId)) {
            ActorVO actorVO = createUtils.getActors().get(0);
            if (actorVO.isBackground) {
                //背景全屏时中心点不可编辑，回到背景普通模式
                changeModel(1);
                return;
            } else {
                //设置一个当前选中角色
                currentActorId = actorVO.getId();
                createUtils.getCurrentScene().setCurrentActorId(currentActorId);
            }
        }
        ActorVO actorById = createUtils.getActorById(currentActorId);

        // A reset is possible when the first style's center point is off the origin. For example,
        // (0, 12) gives true. Any exception, such as an actor with no styles, leaves it false.
        boolean canReset = false;
        try {
            //中心点不为0视为可以重置
            CenterPoint centerPoint = createUtils.getStyleById(actorById.getStyles().get(0)).getCenter_point();
            if (centerPoint.getX() != 0 || centerPoint.getY() != 0) {
                canReset = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached before setCan_reset so that any can_reset change notification
        // from the new actor reaches onPropertyChangedCallback and updates the revert button's
        // selected state.
        updateListener(actorById);
        actorById.setCan_reset(canReset);

        // Reads the mode back after any changeModel above rather than trusting the local variable.
        if (dashboardItemVM.getCurrentModel() == 3) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-中心点开", null);
            createUtils.showActorPivotEdit();
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-中心点关", null);
            createUtils.hideActorPivotEdit();
        }
        dashboardItemVM.getCenterPSelected().set(dashboardItemVM.getCurrentModel() == 3);
        bcmActivity.hideCutActorView();
    }

    /**
     * Returning true consumes the long press, so releasing it does not also fire the orientation
     * button's click.
     */
    @Override
    public boolean onLongClick(View v) {
        // 消费长按事件
        return true;
    }

    /**
     * 取消屏幕横屏
     */
    public void clickOritation() {
        // A non-negative sidebar status logs the stage-edit exit event; otherwise the run exit
        // event is logged. Either way, the orientation change follows.
        if (sideBarVm.currentStatus.get() >= 0) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-退出", null);
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("运行状态-全屏", "全屏运行-退出", null);
        }

        bcmActivity.changeScreenOrientation();
    }

    /**
     * 网格线
     *
     * @param view
     */
    public void clickGuides(View view) {
        // Grid mode is entered only from mode 0 or 1. From any other mode (2, 3 or 4), a click
        // leaves it for mode 1 when the scene has no actors, otherwise for mode 0.
        int currentModel = dashboardItemVM.getCurrentModel();

        //点击网格按钮
        if (currentModel == 0 || currentModel == 1) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-网格开", null);
            bcmActivity.refreshCutActorView();
            currentModel = 2;
        } else {

            bcmActivity.hideCutActorView();

            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏",
                    "舞台全屏-网格关",
                    null);
            // Closes the popup while the field is still the last one opened, so a pending typed
            // value is committed as an undo step before leaving edit mode.
            dismissPop();
            //关闭则回到当前非编辑模式
            currentModel = isNoActors() ? 1 : 0;
        }
        changeModel(currentModel);

        // Edit mode is switched on in createUtils only when the new mode is grid.
        createUtils.toggleEditModel(dashboardItemVM.getCurrentModel() == 2);
        dashboardItemVM.getGridSelected().set(dashboardItemVM.getCurrentModel() == 2);
    }

    /**
     * 全屏运行
     *
     * @param view
     */
    public void clickRun(View view) {
        // Leaves center-point editing before run or stop, so that the pivot editor and its
        // selected state do not remain while the stage runs.
        if (dashboardItemVM.getCurrentModel() == 3) {
            createUtils.hideActorPivotEdit();
            dashboardItemVM.getCenterPSelected().set(false);
        }

        // The same status test as clickOritation picks the event name; runOrStop then flips the
        // sidebar's run state.
        if (sideBarVm.currentStatus.get() >= 0) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-运行", null);
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("运行状态-全屏", "全屏运行-停止", null);
        }

        sideBarVm.runOrStop();
    }


    public void clickUpload(View view) {
        bcmActivity.clickBottomUpload(view);
    }

    /**
     * 撤销按钮
     *
     * @param view
     */
    public void clickRevert(View view) {
        // Acts only while the button is selected. It clears the revert selection, then asks
        // createUtils to reset the actor's center point.
        if (view.isSelected()) {
            dashboardItemVM.getRevertSelected().set(false);
            createUtils.resetCenter();
        }
    }

    /**
     * 状态变化时
     *
     * @param view
     */
    private void updatePopLocation(View view) {
        // When one field is opened while another is open, the old field is deselected and
        // addRevert runs while lastGuideView still points at it, so the old field's edit is
        // recorded before the popup moves.
        if (lastGuideView != null && lastGuideView != view) {
            lastGuideView.setSelected(false);
            addRevert();
        }

        clRoot.setVisibility(View.VISIBLE);
        updateArrowLocation(view);
        updateKeyboardLocation(view);
    }

    /**
     * changeStatus returns the state before the click, so the keyboard is switched to rotation
     * only when the field is being opened, not closed.
     */
    public void clickGuideRotate(View view) {
        if (!changeStatus(view)) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-角度", null);
            resetRotateText = true;
            ckdv.changeRotateStatus();
        }
    }

    public void clickGuideScale(View view) {
        if (!changeStatus(view)) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-角色大小", null);
            resetScaleText = true;
            ckdv.changeScaleStatus();
        }
    }

    public void clickGuideX(View view) {
        if (!changeStatus(view)) {
            resetTranXText = true;
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-x坐标", null);
            ckdv.changeXtransetStatus();
        }
    }

    public void clickGuideY(View view) {
        if (!changeStatus(view)) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-全屏", "舞台全屏-y坐标", null);
            resetTranyText = true;
            ckdv.changeYtransetStatus();
        }
    }

    /**
     * @param view
     * @return true 修改之前状态为选中，false修改之前状态为未选中
     */
    public boolean changeStatus(View view) {
        // On opening, lastString captures the field's text as the baseline for addRevert. On
        // closing, dismissPop commits first, and the baseline is then refreshed. The cast requires
        // the clicked view to be a TextView.
        boolean isBeforeStatus = view.isSelected();

        if (isBeforeStatus) {
            dismissPop();
        } else {
            updatePopLocation(view);
        }

        lastGuideView = (TextView) view;
        lastString = lastGuideView.getText().toString();
        lastGuideView.setTag(false);
        view.setSelected(!isBeforeStatus);
        return isBeforeStatus;
    }


    /**
     * Deselects and commits the open field, if any, then hides the popup even when no field was
     * open.
     */
    private void dismissPop() {
        if (lastGuideView != null) {
            lastGuideView.setSelected(false);
            addRevert();
        }
        clRoot.setVisibility(View.GONE);
    }

    /**
     * Builds an undo entry. It copies the actor as the before state, applies the field's text to
     * the actor, and passes both to addActorPropertyRevoke with action code 14 for rotation, 15
     * for scale or 16 for position. Nothing is recorded when the text equals lastString.
     */
    private void addRevert() {
        if (currentActor == null) {
            return;
        }
        ActorVO beforeActor = this.currentActor.copy();
        int actionCode = 0;
        boolean isModify = false;
        if (lastGuideView == tvRotate) {
            isModify = !TextUtils.equals(tvRotate.getText().toString(), lastString);
            if (isModify) {
                int rotationValue = RoleNumBean.parseRotationValue(tvRotate.getText().toString());
                // Brings out-of-range angles into -180..180. Java's % keeps the sign: 370 becomes
                // 10, 300 becomes -60, and -200 becomes 160. Values already in range are not
                // changed.
                if (rotationValue < -180 || rotationValue > 180) {
                    rotationValue = rotationValue % 360;
                    if (rotationValue > 180) {
                        rotationValue = rotationValue - 360;
                    }
                    if (rotationValue < -180) {
                        rotationValue = rotationValue + 360;
                    }
                }
                currentActor.setRotation(rotationValue);
            }
            actionCode = 14;
        } else if (lastGuideView == tvScale) {
            isModify = !TextUtils.equals(tvScale.getText().toString(), lastString);
            if (isModify) {
                // Keypresses already stored the live scale on the actor, so the before state takes
                // the scale from the text captured when the field was opened or last committed.
                beforeActor.setScale(Math.max(1, RoleNumBean.parseScaleValue(lastString)));
                // The parsed scale from the field, with 0 raised to 1 so it can be divided by.
                // Each center point is multiplied by the actor's current scale and divided by this
                // value. For example, a scale going from 100 to 50 turns x = 20 into 40.
                int beforeScale = RoleNumBean.parseScaleValue(tvScale.getText().toString());
                if (beforeScale == 0) {
                    beforeScale = 1;
                }

                if (currentActor.getStyles() != null) {
                    HashMap<String, CenterPoint> beforeCenterMap = new HashMap<>(currentActor.getStyles().size());
                    for (String id :
                            currentActor.getStyles()) {
                        CenterPoint beforePoint = createUtils.getStyleById(id).getCenter_point();
                        beforePoint.setX(beforePoint.getX() * currentActor.getScale() / (double) beforeScale);
                        beforePoint.setY(beforePoint.getY() * currentActor.getScale() / (double) beforeScale);
                        beforeCenterMap.put(id, beforePoint);
                    }

                    createUtils.changeAllCenterPbyActor(currentActor, beforeCenterMap);
                    //发送center点和scale到WEB
                    createUtils.changeActorScale(currentActor.getId(), beforeScale, beforeCenterMap);
                }

                currentActor.setScale(beforeScale);
            }
            actionCode = 15;
        } else if (lastGuideView == tvTranX) {
            isModify = !TextUtils.equals(tvTranX.getText().toString(), lastString);
            if (isModify) {

                // The typed coordinate is kept even outside the stage; only a toast warns. The x
                // bound is ±400 in landscape and ±300 in portrait.
                int beforeValue = Integer.parseInt(tvTranX.getText().toString());
                currentActor.setX(beforeValue);

                boolean inStage = false;
                if (isLandscapeMode) {
                    if (beforeValue <= 400 && beforeValue >= -400) {
                        inStage = true;
                    }
                } else {
                    if (beforeValue <= 300 && beforeValue >= -300) {
                        inStage = true;
                    }
                }
                if (!inStage) {
                    CreativeToastUtil.showDefaultShortToast(getContext(), "坐标数值过大，角色已超出舞台外");
                }
            }
            actionCode = 16;
        } else if (lastGuideView == tvTranY) {
            isModify = !TextUtils.equals(tvTranY.getText().toString(), lastString);
            if (isModify) {
                int beforeValue = Integer.parseInt(tvTranY.getText().toString());
                currentActor.setY(beforeValue);

                boolean inStage = false;
                if (isLandscapeMode) {
                    // The y bound is ±200 in landscape and ±500 in portrait.
                    if (beforeValue <= 200 && beforeValue >= -200) {
                        inStage = true;
                    }
                } else {
                    if (beforeValue <= 500 && beforeValue >= -500) {
                        inStage = true;
                    }
                }
                if (!inStage) {
                    CreativeToastUtil.showDefaultShortToast(getContext(), "坐标数值过大，角色已超出舞台外");
                }
            }
            actionCode = 16;
        }
        if (isModify) {
            // Moves the baseline to the committed text, so closing the same field again without
            // changes adds no second undo entry.
            lastString = lastGuideView.getText().toString();
            createUtils.addActorPropertyRevoke(actionCode, beforeActor, this.currentActor);
        }

    }


    /**
     * 获取当前旋转角度的度数
     */
    @Override
    public int getCurrentDegress() {
        // Strips the degree suffix and parses the rest. An empty field reports 90.
        String degress = tvRotate.getText().toString();
        if (TextUtils.isEmpty(degress)) return 90;
        return Integer.parseInt(degress.replaceAll(RoleNumBean.degress, ""));
    }


    /**
     * 更新键盘位置
     * <p>
     * 键盘默认比指示箭头向左中心偏移
     */
    private void updateKeyboardLocation(View view) {
        // Places the keyboard at the field's left edge unless it would run past the right gap. For
        // example, with width 1080, dp210 = 630 and dp12 = 36: left 300 gives 930 < 1044, so the
        // margin is 300. Left 600 gives 1230, so the margin becomes 1080 − 630 − 36 = 414.
        int offsetLeft = view.getLeft();
        int totalWidth = llFunc.getWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ckdv.getLayoutParams();
        //键盘默认比指示箭头向左中心偏移
        if (offsetLeft + dp210 < totalWidth - dp12) {
            layoutParams.leftMargin = offsetLeft;
        } else {
            layoutParams.leftMargin = totalWidth - dp210 - dp12;
        }
        Log.d("TAG", "updateKeyboardLocation: leftMargin: " + layoutParams.leftMargin + " , totalWidth: " + totalWidth);
        ckdv.setLayoutParams(layoutParams);
    }

    /**
     * 更新箭头指向位置
     */
    private void updateArrowLocation(View view) {
        int width = view.getWidth();
        float x = view.getX();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) arrow.getLayoutParams();
        // Centers the arrow under the field. For example, x = 200, width 120 and arrow width 30
        // give a margin of 200 + 60 − 15 = 245. width/2 uses integer division.
        layoutParams.leftMargin = (int) (x + width / 2 - arrow.getWidth() / 2);
        arrow.setLayoutParams(layoutParams);
    }


    @Override
    public void onClickNum(int num) {
        // Returns early only when there is no actor and the view is hidden; either condition alone
        // does not stop the key.
        if (currentActor == null && getVisibility() == GONE) {
            return;
        }
        // A key pressed with no field open only closes the popup.
        if (lastGuideView == null) {
            dismissPop();
            return;
        }

        if (lastGuideView == tvRotate) {
            // A 0 pressed as the first key after opening a field clears the sign flag before the
            // parser runs.
            if (resetRotateText && num == 0) {
                tvRotate.setTag(false);
            }
            tvRotate.setText(RoleNumBean.parseAddRotateValue(
                    tvRotate.getText().toString(),
                    num,
                    (Boolean) tvRotate.getTag(),
                    resetRotateText));
            resetRotateText = false;
        } else if (lastGuideView == tvScale) {
            if (resetScaleText && num == 0) {
                tvScale.setTag(false);
            }
            tvScale.setText(RoleNumBean.parseAddScaleValue(
                    tvScale.getText().toString(),
                    num,
                    (Boolean) tvScale.getTag(),
                    resetScaleText));
            resetScaleText = false;
        } else if (lastGuideView == tvTranX) {
            if (resetTranXText && num == 0) {
                tvTranX.setTag(false);
            }
            tvTranX.setText(RoleNumBean.parseAddTransetValue(
                    tvTranX.getText().toString(),
                    num,
                    (Boolean) tvTranX.getTag(),
                    resetTranXText));
            resetTranXText = false;
        } else if (lastGuideView == tvTranY) {
            if (resetTranyText && num == 0) {
                tvTranY.setTag(false);
            }
            tvTranY.setText(RoleNumBean.parseAddTransetValue(
                    tvTranY.getText().toString(),
                    num,
                    (Boolean) tvTranY.getTag(),
                    resetTranyText));
            resetTranyText = false;
        }

        // Each key is pushed at once, so the stage follows the typed value live.
        sycWeb();
    }


    /**
     * Sends the open field's current value through createUtils. Rotation and position are parsed
     * from text. Both x and y are always sent together, because changeActorPosition takes the
     * pair.
     */
    private void sycWeb() {
        if (currentActor == null) {
            return;
        }
        if (lastGuideView == tvRotate) {
            createUtils.changeActorRotation(currentActor.getId(), RoleNumBean.parseRotationValue(tvRotate.getText().toString()));
        } else if (lastGuideView == tvScale) {
            int beforeScale = RoleNumBean.parseScaleValue(tvScale.getText().toString());

            // A parsed scale of 0 becomes 0.001, so the division and the stored scale stay
            // non-zero. Center points are multiplied by the old scale and divided by the new one:
            // for example, old 100 and new 50 turn (10, 4) into (20, 8).
            HashMap<String, CenterPoint> beforeCenterMap = new HashMap<>(currentActor.getStyles().size());
            double scaleTempValue;
            if (beforeScale == 0) {
                scaleTempValue = 0.001;
            } else {
                scaleTempValue = beforeScale;
            }
            for (String id :
                    currentActor.getStyles()) {
                CenterPoint beforePoint = createUtils.getStyleById(id).getCenter_point();
                beforePoint.setX(beforePoint.getX() * currentActor.getScale() / scaleTempValue);
                beforePoint.setY(beforePoint.getY() * currentActor.getScale() / scaleTempValue);
                beforeCenterMap.put(id, beforePoint);
            }

            createUtils.changeActorScale(currentActor.getId(), scaleTempValue, beforeCenterMap);
            // The actor keeps the new scale, so the next keypress rescales from it rather than
            // from the original.
            currentActor.setScale(scaleTempValue);
        } else if (lastGuideView == tvTranX) {
            createUtils.changeActorPosition(currentActor.getId(),
                    Integer.parseInt(tvTranX.getText().toString()),
                    Integer.parseInt(tvTranY.getText().toString()));
        } else if (lastGuideView == tvTranY) {
            createUtils.changeActorPosition(currentActor.getId(),
                    Integer.parseInt(tvTranX.getText().toString()),
                    Integer.parseInt(tvTranY.getText().toString()));
        }
    }

    /**
     * Text of the open field when it was opened or last committed. addRevert compares against it
     * to detect a change.
     */
    private String lastString;

    @Override
    public void onClickMinus() {
        if (currentActor == null && getVisibility() == GONE) {
            return;
        }
        if (lastGuideView == null) {
            dismissPop();
            return;
        }

        String textBefore = lastGuideView.getText().toString();
        // The cast relies on changeStatus having set a Boolean tag. The flipped flag is stored and
        // also passed to parseMinusValue, so the tag and the shown sign change together.
        boolean Negative = (boolean) lastGuideView.getTag();

        lastGuideView.setTag(!Negative);
        lastGuideView.setText(RoleNumBean.parseMinusValue(textBefore, !Negative));

        sycWeb();
    }


    @Override
    public void onClickDel() {
        if (currentActor == null && getVisibility() == GONE) {
            return;
        }

        if (lastGuideView == null) {
            dismissPop();
            return;
        }

        // While the reset flag is set, delete writes zero (with the degree or percent suffix for
        // rotation and scale) and clears the sign. Otherwise the parser trims the text, and for
        // rotation and position a result starting with zero also clears the sign.
        if (lastGuideView == tvRotate) {
            if (resetRotateText) {
                tvRotate.setText(RoleNumBean.zero + RoleNumBean.degress);
                tvRotate.setTag(false);
            } else {
                String s = RoleNumBean.parseDelRotateValue(tvRotate.getText().toString());
                if (!TextUtils.isEmpty(s) && s.startsWith(RoleNumBean.zero)) {
                    tvRotate.setTag(false);
                }
                tvRotate.setText(s);
            }
        } else if (lastGuideView == tvScale) {
            if (resetScaleText) {
                tvScale.setText(RoleNumBean.zero + RoleNumBean.percent);
                tvScale.setTag(false);
            } else {
                tvScale.setText(RoleNumBean.parseDelScaleValue(tvScale.getText().toString()));
            }
        } else if (lastGuideView == tvTranX) {

            if (resetTranXText) {
                tvTranX.setText(RoleNumBean.zero);
                tvTranX.setTag(false);
            } else {
                String s = RoleNumBean.parseDelTransetValue(tvTranX.getText().toString());
                if (!TextUtils.isEmpty(s) && s.startsWith(RoleNumBean.zero)) {
                    tvTranX.setTag(false);
                }
                tvTranX.setText(s);
            }
        } else if (lastGuideView == tvTranY) {
            if (resetTranyText) {
                tvTranY.setText(RoleNumBean.zero);
                tvTranY.setTag(false);
            } else {
                String s = RoleNumBean.parseDelTransetValue(tvTranY.getText().toString());
                if (!TextUtils.isEmpty(s) && s.startsWith(RoleNumBean.zero)) {
                    tvTranY.setTag(false);
                }
                tvTranY.setText(s);
            }
        }
        sycWeb();
    }


    /**
     * Mirrors the current actor's can_reset into the revert button's selected state whenever the
     * actor notifies BR.can_reset.
     */
    Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (propertyId == BR.can_reset) {
                dashboardItemVM.getRevertSelected().set(currentActor.can_reset);
            }
        }
    };


    /**
     * @param actorVO 增加角色变量修改监听
     */
    private void updateListener(ActorVO actorVO) {
        // Detaches from the previous actor first, so its later changes no longer drive the revert
        // state. Passing the same actor again removes and re-adds the callback rather than adding
        // it twice.
        if (currentActor != null) {
            currentActor.removeOnPropertyChangedCallback(onPropertyChangedCallback);
        }
        currentActor = actorVO;
        currentActor.addOnPropertyChangedCallback(onPropertyChangedCallback);
    }


    /**
     * A background actor cannot have its center point edited, so the button is disabled for it.
     * With no actor or a normal actor, the button is enabled.
     */
    private void setCenterPEnableTure() {
        if (currentActor != null && currentActor.isBackground) {
            //背景图片,中心点不可编辑
            dashboardItemVM.getCenterPEnable().set(false);
            return;
        }
        dashboardItemVM.getCenterPEnable().set(true);
    }

    /**
     * 是否展示全屏上传文件按钮
     *
     * @param isUpload
     */
    public void setShowUpload(boolean isUpload) {
        showUpload = isUpload;
        // ivUpload is null before the first setBindingView; the flag is still kept for
        // rebuildLayout. The visibility set here lasts only until the next rebuild.
        if (ivUpload != null) {
            ivUpload.setVisibility(isUpload ? VISIBLE : GONE);
        }
    }


    private boolean isNoActors() {
        // True when there is no scene or the scene's actor list is empty.
        return createUtils.getCurrentScene() == null || createUtils.getCurrentScene().getActors().size() == 0;
    }

    /**
     * Acts only in grid mode. A normal actor gets all four fields enabled at full opacity. With a
     * background actor or no actor, landscape hides the row, while portrait shows it with the
     * fields disabled at 0.3 opacity and the scale text set to 100%.
     */
    private void notifyLlFuncVisible() {
        if (currentActor != null && !currentActor.isBackground) {
            if (dashboardItemVM.getCurrentModel() == 2) {
                tvRotate.setAlpha(1f);
                tvRotate.setEnabled(true);
                tvScale.setAlpha(1f);
                tvScale.setEnabled(true);
                tvTranX.setAlpha(1f);
                tvTranX.setEnabled(true);
                tvTranY.setAlpha(1f);
                tvTranY.setEnabled(true);
                llFunc.setVisibility(VISIBLE);
            }
        } else if (this.isLandscapeMode) {
            //背景全屏编辑函数隐藏
            llFunc.setVisibility(GONE);
        } else {
            //背景编辑函数置灰不可用
            if (dashboardItemVM.getCurrentModel() == 2) {
                tvScale.setText("100%");
                tvRotate.setAlpha(0.3f);
                tvRotate.setEnabled(false);
                tvScale.setAlpha(0.3f);
                tvScale.setEnabled(false);
                tvTranX.setAlpha(0.3f);
                tvTranX.setEnabled(false);
                tvTranY.setAlpha(0.3f);
                tvTranY.setEnabled(false);

                llFunc.setVisibility(VISIBLE);
            }
        }
    }

    private void rebuildLayout() {
        // Every control starts hidden or disabled, and each mode case switches on only its own
        // controls. A mode outside 0 to 4 leaves everything hidden. run is selected only in run
        // mode.
        llFunc.setVisibility(GONE);
        run.setVisibility(GONE);
        dashboardItemVM.getCenterPEnable().set(false);
        dashboardItemVM.getGridEnable().set(false);
        if (ivUpload != null) {
            ivUpload.setVisibility(GONE);
        }
        dashboardItemVM.getFullscreenVisible().set(false);
        dashboardItemVM.getRevertVisible().set(false);
        dashboardItemVM.getCenterPVisible().set(false);
        dashboardItemVM.getGridVisible().set(false);

        run.setSelected(false);

        switch (dashboardItemVM.getCurrentModel()) {
            case 0: //普通模式
                run.setVisibility(VISIBLE);
                setCenterPEnableTure();
                dashboardItemVM.getGridEnable().set(true);
                dashboardItemVM.getGridVisible().set(true);
                dashboardItemVM.getFullscreenVisible().set(true);
                dashboardItemVM.getCenterPVisible().set(true);
                break;
            case 1: //背景普通模式
                run.setVisibility(VISIBLE);
                dashboardItemVM.getFullscreenVisible().set(true);
                dashboardItemVM.getGridEnable().set(true);
                dashboardItemVM.getGridVisible().set(true);
                dashboardItemVM.getCenterPVisible().set(true);
                break;
            // In portrait, grid mode shows only the grid button and the function row. Landscape
            // also shows fullscreen, center point and run.
            case 2: //网格编辑模式
                notifyLlFuncVisible();
                dashboardItemVM.getGridEnable().set(true);
                dashboardItemVM.getGridVisible().set(true);

                if (isLandscapeMode) {
                    dashboardItemVM.getFullscreenVisible().set(true);
                    dashboardItemVM.getCenterPVisible().set(true);
                    setCenterPEnableTure();
                    run.setVisibility(VISIBLE);
                }
                break;
            case 3: // 中心点模式
                // Center-point mode shows the revert button. In landscape it also keeps the
                // fullscreen button and clears the grid selection.
                run.setVisibility(VISIBLE);
                dashboardItemVM.getCenterPEnable().set(true);
                dashboardItemVM.getCenterPVisible().set(true);
                dashboardItemVM.getRevertVisible().set(true);

                dashboardItemVM.getRevertVisible().set(true);
                if (isLandscapeMode) {
                    dashboardItemVM.getFullscreenVisible().set(true);
                    dashboardItemVM.getGridSelected().set(false);
                }

                break;
            case 4: //运行模式

                run.setVisibility(VISIBLE);
                dashboardItemVM.getFullscreenVisible().set(true);
                // The upload button appears only in run mode, and only when setShowUpload allowed
                // it and the current layout has one.
                if (showUpload && ivUpload != null) {
                    ivUpload.setVisibility(VISIBLE);
                }
                run.setSelected(true);
                if (isLandscapeMode) {
                    dashboardItemVM.getCenterPEnable().set(false);
                    dashboardItemVM.getGridEnable().set(false);
                    dashboardItemVM.getGridVisible().set(true);
                    dashboardItemVM.getFullscreenVisible().set(true);
                    dashboardItemVM.getCenterPVisible().set(true);
                }
                break;
        }
    }

}
