/*
 * Hosts the actor and screen panel of the stage editor. The constructor inflates a data-bound
 * layout into this view and sets the screen list to scroll sideways. The ObserverAction callbacks
 * handle taps on actors: most log an event through RobotCreativeCenterUtils, then ask the shared
 * createUtils helper to lock, show, copy, delete, rename or restyle an actor, or open a
 * full-screen popup. localBcmView supplies the activity and decides whether locking hides the
 * robot. clickAddActor, clickActorStyle and clickMore each drop repeated taps with their own
 * throttle.
 */
package com.dranorel.creativecenter.customview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.utils.UiUtil;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.activity.MaterialActivity;
import com.dranorel.creativecenter.adpater.CreateRoleAdapter;
import com.dranorel.creativecenter.adpater.CreateSceneAdapter;
import com.dranorel.creativecenter.callback.ObserverAction;
import com.dranorel.creativecenter.databinding.RobotcreativeViewCreateRoleBinding;
import com.dranorel.creativecenter.pop.FullScreenChangeStylePop;
import com.dranorel.creativecenter.pop.FullScreenEditPop;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeXClickUtil;
import com.dranorel.creativecenter.view.LocalBcmView;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;

public class CmDisplayRoleView extends ConstraintLayout implements ObserverAction {
    private RobotCreateUtils createUtils;
    /**
     * Read once from CreateConfigManager in the constructor and only handed back through isPad(),
     * so it cannot change for the life of the view.
     */
    private final boolean isPad;
    /**
     * Binding for the inflated layout; initScreenSelectViews and getVisibleActorHeight take their
     * child views from it.
     */
    private RobotcreativeViewCreateRoleBinding inflate;
    private ImageView ivDelScreen;
    private RecyclerView rvScreens;
    private ConstraintLayout flScreenLayout;
    private CreateSceneAdapter sceneAdapter;
    private LayoutInflater inflater;
    private FullScreenChangeStylePop fullScreenChangeStylePop;
    /**
     * Time of the last tap that clickActorStyle accepted; 0 means no tap has been seen yet.
     */
    private long lastClickSystemMills = 0;
    private LocalBcmView localBcmView;

    public CmDisplayRoleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    interface ButtonClickListener {
    }

    /**
     * Reads from inflate, so it only works after the binding exists; the constructor calls it
     * right after inflating.
     */
    public void initScreenSelectViews() {
        rvScreens = inflate.rvScreens;
        ivDelScreen = inflate.ivDelScreen;
        flScreenLayout = inflate.flScreenLayout;
        rvScreens.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    }

    public CreateSceneAdapter getSceneAdapter() {
        return sceneAdapter;
    }

    @Override
    public void clickAddScene() {
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-增加屏幕", null);
        // always ends in a NullPointerException
        throw null;
    }

    @Override
    public void clickAddActor(View view) {
        // When UiUtil.isFastClick(1000) reports a fast click, the method returns before logging or
        // opening anything.
        if (UiUtil.isFastClick(1000)) {
            return;
        }

        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-添加角色", null);
        createUtils.cacheCover();
        Activity currentActivity = localBcmView.getActivity();
        String spriteName = getResources().getString(R.string.creative_nemo_new_sprite);
        // The style URL comes from the current scene's current style id, so a current scene must
        // exist; the works event supplies the materials URL and whether the stage is landscape.
        MaterialActivity.jumpActorMaterial(currentActivity, spriteName, 6543, createUtils.getWorkUid(), localBcmView.getWorkId(), createUtils.getStyleUrl(createUtils.getCurrentScene().getCurrent_style_id()), createUtils.getWorksEvent().materialsUrl, createUtils.getWorksEvent().isLandscapeStage());
    }

    @Override
    public void clickDeleteScene() {
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-删除屏幕", null);
        // always ends in a NullPointerException
        throw null;
    }

    @Override
    public void clickActorStyle(ActorVO vo) {
        //防暴击
        if (lastClickSystemMills == 0) {
            // The first tap only records its time. A later tap is dropped unless at least 1000 ms
            // have passed since the last accepted one. For example, with an accepted tap at 5000:
            // a tap at 5600 gives 600 < 1000 and is dropped, the stored time stays 5000, and a tap
            // at 6100 is accepted and stored.
            lastClickSystemMills = System.currentTimeMillis();
        } else {
            long currentSystemMills = System.currentTimeMillis();
            if (currentSystemMills - lastClickSystemMills < 1000) {
                return;
            } else {
                lastClickSystemMills = currentSystemMills;
            }
        }
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏",
                "舞台-角色造型", CreativeReportParams.create().setRoleType(vo.isBackground ? "背景" : "角色").map());
        // A new popup is built on every accepted tap, and the field keeps only the latest one.
        fullScreenChangeStylePop = new FullScreenChangeStylePop(getContext(), vo, createUtils, null);
        // Back presses do not close this popup.
        XPopup.Builder builder = new XPopup.Builder(getContext())
                .dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom);
        builder.asCustom(fullScreenChangeStylePop).show();
    }

    @Override
    public boolean isPad() {
        return isPad;
    }

    public CmDisplayRoleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isPad = CreateConfigManager.getInstance().isPad;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate = DataBindingUtil.inflate(inflater, R.layout.robotcreative_view_create_role, this, true);
        initScreenSelectViews();
    }


    @Override
    public void clickLock(ActorVO vo) {
        // The actor's edit menu is closed even when createUtils is absent.
        vo.setEditStatus(false);
        if (createUtils != null) {
            // The new lock state is the inverse of the current one; vo is not changed here,
            // because the change goes through changeActorLockedStatus.
            boolean isLocked = !vo.isLocked();
            boolean hideRobot = false;
            if (isLocked) {
                // localBcmView is asked whether to hide the robot only when locking; unlocking
                // always passes false.
                hideRobot = localBcmView.needHideWhenLock();
            }
            if (isLocked) {
                RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-角色锁定", null);
            } else {
                RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-角色解锁", null);
            }
            createUtils.changeActorLockedStatus(vo.getId(), isLocked, hideRobot, false);
        }
    }

    @Override
    public void clickDisplay(ActorVO vo, boolean isHide) {
        // isHide only decides whether the edit menu closes; visibility toggles either way.
        if (isHide) {
            vo.setEditStatus(false);
        }
        // vo is flipped first, even without createUtils, and its new value picks the branch.
        // Backgrounds are shown or hidden by id through showBackground; other actors pass the
        // whole vo to showActor.
        vo.setVisible(!vo.isVisible());
        if (createUtils != null) {
            if (vo.isVisible()) {
                RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏",
                        "舞台-角色可见性开", CreativeReportParams.create().setRoleType(vo.isBackground ? "背景" : "角色").map());
                if (vo.isBackground) {
                    createUtils.showBackground(vo.getId(), true, false);
                } else {
                    createUtils.showActor(vo, true, false);
                }
            } else {
                RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏",
                        "舞台-角色可见性关",
                        CreativeReportParams.create().setRoleType(vo.isBackground ? "背景" : "角色").map());
                if (vo.isBackground) {
                    createUtils.showBackground(vo.getId(), false, false);
                } else {
                    createUtils.showActor(vo, false, false);
                }
            }
        }
    }

    @Override
    public void clickCopy(ActorVO actorVO) {
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-角色复制", null);
        actorVO.setEditStatus(false);
        // The edit menu closes at once, and the copy runs on this view's handler 300 ms later.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                createUtils.copyActor(actorVO);
            }
        }, 300);
    }

    @Override
    public void clickDel(ActorVO actorVO) {
        actorVO.setEditStatus(false);
        // Logging and deletion both run 300 ms later. A background is cleared with cleanBg; any
        // other actor is deleted and also logs a second success event.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏",
                        "舞台-角色删除",
                        CreativeReportParams.create().setRoleType(actorVO.isBackground ? "背景" : "角色").map());
                if (actorVO.isBackground) {
                    if (createUtils != null) {
                        createUtils.cleanBg(actorVO);
                    }
                } else {
                    if (createUtils != null) {
                        RobotCreativeCenterUtils.getInstance().sendEventLog("角色页面", "删除角色成功", null);
                        createUtils.deleteActor(actorVO);
                    }
                }
            }
        }, 300);
    }

    @Override
    public void clickRename(ActorVO actorVO) {
        actorVO.setEditStatus(false);
        RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-角色名称编辑", null);
        // Opens a full-screen editor filled with the current name and with the soft keyboard
        // opened automatically; only onDone acts, forwarding non-empty names to rename.
        new XPopup.Builder(getContext())
                .autoOpenSoftInput(true)
                .popupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .asCustom(new FullScreenEditPop(getContext(), createUtils.getWorkUid(), 0)
                        .setDiaplayName(actorVO.getName())
                        .listen(new FullScreenEditPop.InputStatusListener() {
                            @Override
                            public void onDone(String newName) {
                                if (!TextUtils.isEmpty(newName)) {
                                    rename(newName, actorVO);
                                }
                            }

                            @Override
                            public void onDoneVariable(String newName, boolean isSuccess) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        })).show();
    }

    @Override
    public void clickMore(ActorVO vo) {
        if (CreativeXClickUtil.isFastClick()) {
            return;
        }
        // The logged event describes the state before the toggle: opening when the actor is not
        // yet in edit status, closing when it is.
        if (!vo.isEditStatus) {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-角色操作开", CreativeReportParams.create().setRoleType(vo.isBackground ? "背景" : "角色").map());
        } else {
            RobotCreativeCenterUtils.getInstance().sendEventLog("舞台编辑-横屏", "舞台-角色操作关", CreativeReportParams.create().setRoleType(vo.isBackground ? "背景" : "角色").map());
        }
        vo.setEditStatus(!vo.isEditStatus);
    }


    /**
     * Empty names and names exactly equal to the current one (case-sensitive equals) return early,
     * so renameActor runs only on a real change.
     */
    public void rename(String newName, ActorVO actorVO) {
        if (TextUtils.isEmpty(newName) || actorVO.getName().equals(newName)) {
            return;
        }
        createUtils.renameActor(newName, actorVO, false);
    }

    /**
     * Returns the smaller of two values: the bottom of the last visible row in rvRoles and
     * rvRoles' own bottom. For example, a row bottom of 900 and a list bottom of 760 give 760. Any
     * exception, such as having no visible row, is swallowed and the result stays 0.
     */
    public int getVisibleActorHeight(){
        int height = 0;
        try {
            if (inflate != null){
                int lastPosition = ((LinearLayoutManager) inflate.rvRoles.getLayoutManager()).findLastVisibleItemPosition();
                View actorLastView = ((LinearLayoutManager) inflate.rvRoles.getLayoutManager()).findViewByPosition(lastPosition);
                int lastBottom = actorLastView.getBottom();
                int rvBottom = inflate.rvRoles.getBottom();
                height = Math.min(rvBottom, lastBottom);
            }
        }catch (Exception e){

        }
        return height;
    }

    public ButtonClickListener getButtonClickListener() {
        return null;
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
    }

    public CreateRoleAdapter getAdapter() {
        return null;
    }


}
