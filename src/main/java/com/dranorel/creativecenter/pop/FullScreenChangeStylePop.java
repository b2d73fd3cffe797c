/*
 * A full-screen popup where the user picks one of an actor's styles in a draggable grid and can
 * add new styles, either from material lists or from image-path results delivered over EventBus.
 * The constructor snapshots the actor into oldActor, reads a default center point from its first
 * style, and registers on EventBus; onDismiss unregisters it. New styles are built in update,
 * which appends generated ids to the actor's style list and puts StyleVO entries into the shared
 * styles dictionary held by createUtils. Every change is reported through changeEntityStyle with
 * oldActor as the prior state. The confirm button commits the style at the adapter's current index
 * and closes the popup.
 */
package com.dranorel.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melberix.android.sketch.model.ResultInfo;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.adpater.ChangeStylesAdapter;
import com.dranorel.creativecenter.bean.CreativeGetImagePathResult;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.dranorel.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.customview.ScaleInOutItemAnimator;
import com.dranorel.creativecenter.customview.StyleDragRecyclerView;
import com.dranorel.creativecenter.event.CreativeGetImagePathResultEvent;
import com.dranorel.creativecenter.synergic.SynergicHelper;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativestore.bean.ActorVO;
import com.dranorel.creativestore.bean.CenterPoint;
import com.melberix.creativestore.bean.ImgDictVO;
import com.dranorel.creativestore.bean.LocalImgInfoMsg;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.StyleVO;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullScreenChangeStylePop extends FullScreenPopupView implements View.OnClickListener {
    CreativeLoadingDialog loadingDialog;
    /**
     * Read once at construction; chooses the pad layout, five grid columns instead of four, and
     * item spacing of 4 instead of 2.
     */
    private boolean isPad = CreateConfigManager.getInstance().isPad;
    private StyleDragRecyclerView rv_styles;
    private RobotCreateUtils createUtils;
    private ChangeStylesAdapter changeStylesAdapter;
    private ActorVO actor;
    /**
     * Copy of the actor taken before any edit in this popup, passed as the earlier state to every
     * changeEntityStyle call.
     */
    private ActorVO oldActor;
    private ImageView iv_cover;
    /**
     * Center point of the actor's first style, used as the default when new StyleVO objects are
     * created; stays null if the lookup in the constructor throws.
     */
    private CenterPoint center_point;

    public FullScreenChangeStylePop(Context context, ActorVO actor, RobotCreateUtils utils, SynergicHelper synergicHelper) {
        super(context);
        this.actor = actor;
        this.createUtils = utils;
        // The copy must be made before any style is appended, so that oldActor keeps the style
        // list as it was when the popup opened.
        oldActor = this.actor.copy();
        // Any link in the chain can fail (an empty style list, a missing dictionary entry, a null
        // center point holder); a failure only leaves center_point null.
        try {
            String styleId = this.actor.getStyles().get(0);
            center_point = utils.getBcmVO().getStyles().getStyles_dict().get(styleId).getCenter_point();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Paired with the unregister in onDismiss, so events are only handled between construction
        // and dismissal.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rv_styles = findViewById(R.id.rv_styles);
        iv_cover = findViewById(R.id.iv_cover);
        findViewById(R.id.sure).setOnClickListener(this);
        rv_styles.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), isPad ? 5 : 4));
        rv_styles.addItemDecoration(new GridItemDecoration(getContext(), isPad ? 4 : 2));
        ScaleInOutItemAnimator animator = new ScaleInOutItemAnimator(rv_styles);
        animator.setAddDuration(200);
        rv_styles.setItemAnimator(animator);
        changeStylesAdapter = new ChangeStylesAdapter(getContext(), actor, createUtils, rv_styles);
        rv_styles.setDragAdapter(changeStylesAdapter);
        rv_styles.showDragAnimation(false);
        rv_styles.setDragImageView(iv_cover);
        // Posted so the scroll runs after the RecyclerView has been laid out and can reach the
        // adapter's current index.
        rv_styles.post(new Runnable() {
            @Override
            public void run() {
                rv_styles.scrollToPosition(changeStylesAdapter.getCurrentIndex());
            }
        });
        // Only non-background actors have their cover cached.
        if (!actor.isBackground)
            createUtils.cacheCover();
    }

    @Override
    protected int getImplLayoutId() {
        return isPad ? R.layout.robotcreative_pop_fullscreen_change_style_pad : R.layout.robotcreative_pop_fullscreen_change_style;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The adapter's current index selects the committed style, so it must stay within the
        // actor's style list.
        String styleId = actor.getStyles().get(changeStylesAdapter.getCurrentIndex());
        // The current style id is overwritten only when the choice differs from the one the popup
        // opened with.
        if (!TextUtils.equals(styleId, oldActor.getCurrent_style_id())) {
            actor.setCurrent_style_id(styleId);
        }
        // Passes true, while the calls made after adding styles pass false.
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, styleId, actor.getStyles(), true);
        if (actor.isBackground)
            RobotCreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-确定", null);
        else
            RobotCreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-确定", null);
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Appends actor styles (local image source 1) and selects the last one. Example: with 3 styles
     * and one new item without urls, the list grows to 4, position 3 is inserted and becomes
     * current. If update appends several styles, only the last position is announced here; the
     * delayed full refresh covers the rest.
     */
    public void updateActorStyles(final List<MaterialActorBean> dataList) {
        update(dataList, 1);
        changeStylesAdapter.notifyItemInserted(actor.getStyles().size() - 1);
        final int pos = actor.getStyles().size() - 1;
        changeStylesAdapter.setCurrentIndex(pos);
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, actor.getCurrent_style_id(), actor.getStyles(), false);
        // After 200 ms the whole grid is refreshed and scrolled to the new item; the null checks
        // guard against the fields being cleared by then.
        rv_styles.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (changeStylesAdapter != null)
                    changeStylesAdapter.notifyDataSetChanged();
                if (rv_styles != null) rv_styles.scrollToPosition(pos);
            }
        }, 200);
    }

    /**
     * Turns material items into styles. Items with a non-empty url list yield one style per url,
     * with the path taken from resourcePathList at the same index when that list is non-empty,
     * otherwise from the texture url; these are not queued as local images. Any other item yields
     * a single style from qiniuUrl, is registered in the user image dictionary and is queued as a
     * LocalImgInfoMsg tagged with source. addLocalImgs is called once at the end, even with an
     * empty list.
     */
    private void update(List<MaterialActorBean> dataList, int source) {
        List<LocalImgInfoMsg> localImgs = new ArrayList<>();
        for (MaterialActorBean data : dataList) {
            if (data.getUrl() != null && data.getUrl().size() != 0) {
                for (int j = 0; j < data.getUrl().size(); j++) {
                    String uuid = CreateConfigUtils.createUUId();
                    actor.getStyles().add(uuid);
                    StyleVO style = StyleVO.createStyle(uuid, data.getName(), data.getUrl().get(j), center_point);
                    //CenterPoint
                    style.setCenter_point(data.getCenterPoint());
                    String url = style.getTexture();
                    // When non-empty, resourcePathList is read with the url index, so it needs at
                    // least as many entries as the url list.
                    if (data.getResourcePathList().size() > 0) {
                        String fileName = data.getResourcePathList().get(j);
                        String basePath = CreativeBaseMaterialUtils.getInstance().getMaterialPath(fileName);
                        style.path = basePath;
                    } else {
                        String basePath = CreativeBaseMaterialUtils.getInstance().getMaterialPath(url);
                        style.path = basePath;
                    }
                    createUtils.getBcmVO().getStyles().getStyles_dict().put(uuid, style);
                }
                // Skips the single-image branch below, which is only for items without urls.
                continue;
            }
            String uuid = CreateConfigUtils.createUUId();
            actor.getStyles().add(uuid);
            StyleVO style = StyleVO.createStyle(uuid, data.getName(), data.qiniuUrl, center_point);
            // This path joins the base path with the item's relative path, while the dictionary
            // entry below stores only the relative path.
            style.path = createUtils.getBasePath() + data.getPath();
            //CenterPoint
            style.setCenter_point(data.getCenterPoint());
            createUtils.getBcmVO().getStyles().getStyles_dict().put(uuid, style);
            ImgDictVO info = new ImgDictVO();
            info.setId(uuid);
            info.setPath(data.getPath());
            createUtils.getUserImgDictVO().getUser_img_dict().put(uuid, info);

            // Local image record linking the new style id to the entity, with the same center
            // point as the style.
            LocalImgInfoMsg img = new LocalImgInfoMsg(source);
            img.setCenter_point(style.getCenter_point());
            img.setEntity_id(actor.getId());
            String localPath = createUtils.getLocalImgPath(data);
            img.setLocalPath(localPath);
            img.setStyle_id(style.getId());
            localImgs.add(img);
        }
        createUtils.addLocalImgs(localImgs);
    }

    /**
     * Same flow as updateActorStyles, but the queued local images carry source 0.
     */
    public void updateBackgroundStyles(final List<MaterialActorBean> dataList) {
        update(dataList, 0);
        changeStylesAdapter.notifyItemInserted(actor.getStyles().size() - 1);
        final int pos = actor.getStyles().size() - 1;
        changeStylesAdapter.setCurrentIndex(pos);
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, actor.getCurrent_style_id(), actor.getStyles(), false);
        rv_styles.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (changeStylesAdapter != null)
                    changeStylesAdapter.notifyDataSetChanged();
                if (rv_styles != null) rv_styles.scrollToPosition(pos);
            }
        }, 200);
    }

    /**
     * Runs on the main thread. Ignores events without a result or result info, events for another
     * work uid (compared case-insensitively) and results of type 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(CreativeGetImagePathResultEvent event) {
        if (event == null || event.result == null || event.result.getResultInfo() == null)
            return;

        if (TextUtils.isEmpty(event.workUid) || !event.workUid.equalsIgnoreCase(createUtils.getWorkUid())) {
            return;
        }

        if (!(event.result.getType() == 1)) {
            final CreativeGetImagePathResult result = event.result;
            ResultInfo info = result.getResultInfo();
            MaterialActorBean data = new MaterialActorBean();
            data.setName(info.getRoleName());
            // The Y coordinate is negated when converted into a CenterPoint.
            data.setCenterPoint(new CenterPoint(info.getCenterPointX(), -info.getCenterPointY()));
            String path = info.getFilePath();
            // Keeps the part of the file path after the nemo_users_db/ marker; for example
            // ".../nemo_users_db/a/b.png" becomes "a/b.png".
            data.setPath(path.substring(path.indexOf("nemo_users_db/") + "nemo_users_db/".length()));
            // Adds without replacing, and the result type picks the branch in addMaterial.
            addMaterial(false, result.getType(), Collections.singletonList(data));
        }
    }

    /**
     * Does nothing on a null or empty list. With replace, the appended style takes the slot of the
     * selected one. Example: styles [a,b,c], index 1, add d, giving [a,b,c,d]; the swap gives
     * [a,d,c,b]; d becomes current; b is removed and queued for deletion, leaving [a,d,c]. Without
     * replace, source 2 goes to the actor path and any other source to the background path.
     */
    private void addMaterial(boolean replace, int source, List<MaterialActorBean> dataList) {
        if (dataList == null || dataList.isEmpty())
            return;

        if (replace) {
            update(dataList, source);
            //替换最后一个样式为当前选中样式
            Collections.swap(actor.getStyles(), changeStylesAdapter.getCurrentIndex(), actor.getStyles().size() - 1);
            actor.setCurrent_style_id(actor.getStyles().get(changeStylesAdapter.getCurrentIndex()));
            String styleId = actor.getStyles().remove(actor.getStyles().size() - 1);
            createUtils.addToDeleteStyle(styleId);
            createUtils.changeEntityStyle(actor.getId(), oldActor, actor, actor.getCurrent_style_id(), actor.getStyles(), false);
            //添加到adapter更新UI显示
            changeStylesAdapter.notifyDataSetChanged();
            return;
        }

        if (source == 2) {
            updateActorStyles(dataList);
        } else {
            updateBackgroundStyles(dataList);
        }

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
        // The loading dialog is only dismissed if one was assigned.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
