/*
 * A full-screen popup for choosing, adding and replacing the styles of one actor, either a
 * character or a background. The constructor snapshots the actor into oldActor, looks up the
 * center point of its first style and registers on EventBus; onDismiss unregisters. The grid shows
 * the actor's style id list through ChangeStylesAdapter, and the adapter's current index is the
 * selection that confirm, append and repaint all read or set. New images arrive through
 * CreativeGetImagePathResultEvent or replaceCurrentStyle. Both go through addMaterial, which can
 * first upload them behind a loading dialog. It then either swaps the new style into the current
 * slot or appends it, writing to the actor's style list, the styles dictionary and, for local
 * images, the user image dictionary, and finally syncs the entity through
 * createUtils.changeEntityStyle.
 */
package com.melberix.creativecenter.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melberix.android.sketch.model.ResultInfo;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.ChangeStylesAdapter;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.melberix.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.customview.ScaleInOutItemAnimator;
import com.melberix.creativecenter.customview.StyleDragRecyclerView;
import com.melberix.creativecenter.event.CreateViewLevelVisibleEvent;
import com.melberix.creativecenter.event.CreativeGetImagePathResultEvent;
import com.melberix.creativecenter.synergic.SynergicHelper;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.upload.UploadFileData;
import com.dranorel.creativestore.bean.ActorVO;
import com.melberix.creativestore.bean.CenterPoint;
import com.melberix.creativestore.bean.ImgDictVO;
import com.dranorel.creativestore.bean.LocalImgInfoMsg;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.StyleVO;
import com.melberix.creativestore.jsbridge.utils.CreateConfigUtils;
import com.melberix.creativestore.presenter.CreateUtils;
import com.melberix.creativestore.utils.CreativeBaseMaterialUtils;
import com.nemo.commonui.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：修改造型的全屏弹窗
 */
public class FullScreenChangeStylePop extends FullScreenPopupView implements View.OnClickListener {

    private ChangeStylesAdapter changeStylesAdapter;
    private StyleDragRecyclerView rv_styles;
    private ImageView iv_cover;
    private ActorVO actor;
    private CreateUtils createUtils;
    /**
     * Center point of the actor's first style at construction time; it stays null if that lookup
     * throws.
     */
    private CenterPoint center_point;
    /**
     * Read once per popup; it picks the layout, the grid column count and the item spacing.
     */
    private boolean isPad = CreateConfigManager.getInstance().isPad;
    private SynergicHelper mHelper;
    CreativeLoadingDialog loadingDialog;
    /**
     * Snapshot of the actor before any edit, passed as the prior state to every changeEntityStyle
     * call.
     */
    private ActorVO oldActor;

    public FullScreenChangeStylePop(Context context, ActorVO actor
            , CreateUtils createUtils, SynergicHelper mHelper) {
        super(context);
        this.actor = actor;
        this.createUtils = createUtils;
        this.mHelper = mHelper;
        oldActor = actor.copy();
        // An empty style list or a style id missing from the dictionary throws here; it is only
        // printed, so construction still succeeds.
        try {
            String styleId = this.actor.getStyles().get(0);
            center_point = createUtils.getBcmVO().getStyles().getStyles_dict().get(styleId).getCenter_point();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration starts in the constructor and is undone in onDismiss; it is what lets
        // onGetImagePathResult receive image results.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rv_styles = (StyleDragRecyclerView) findViewById(R.id.rv_styles);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        findViewById(R.id.sure).setOnClickListener(this);

        // Five columns on pads and four otherwise; the decoration gets 4 or 2 to match.
        rv_styles.setLayoutManager(new CreativeWrapGridLayoutmanager(getContext(), isPad ? 5 : 4));
        rv_styles.addItemDecoration(new GridItemDecoration(getContext(), isPad ? 4 : 2));
        ScaleInOutItemAnimator itemAnimator = new ScaleInOutItemAnimator(rv_styles);
        itemAnimator.setAddDuration(200);
        rv_styles.setItemAnimator(itemAnimator);

        changeStylesAdapter = new ChangeStylesAdapter(getContext(), actor, createUtils, rv_styles);
        rv_styles.setDragAdapter(changeStylesAdapter);
        rv_styles.showDragAnimation(false);
        rv_styles.setDragImageView(iv_cover);
        // Scrolls to the selected style only after the list has laid out its items.
        rv_styles.post(new Runnable() {
            @Override
            public void run() {
                rv_styles.scrollToPosition(changeStylesAdapter.getCurrentIndex());
            }
        });

        // The cover is cached only for character actors, never for backgrounds.
        if (!actor.isBackground) {
            createUtils.cacheCover();
        }
        // The same event id is posted with false in onDismiss, so the two calls bracket the
        // popup's lifetime.
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952786, true));
    }

    @Override
    protected int getImplLayoutId() {
        return isPad ? R.layout.creative_pop_fullscreen_change_style_pad : R.layout.creative_pop_fullscreen_change_style;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With an out-of-range selection, such as -1 or an index past the end, confirm only
        // records the click and leaves the popup open.
        int position = changeStylesAdapter.getCurrentIndex();
        if (position < 0 || position >= actor.getStyles().size()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String styleId = actor.getStyles().get(position);
        // The current style changes only when the chosen id differs from the actor's current one.
        if (!TextUtils.equals(styleId, actor.getCurrent_style_id())) {
            actor.setCurrent_style_id(styleId);
        }
        // The entity sync runs even when the id was unchanged, and only this confirm path passes
        // true as the last argument; the add and repaint paths pass false.
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, styleId, actor.getStyles(), true);

        if (actor.isBackground) {
            CreativeCenterUtils.getInstance().sendEventLog("背景造型页面", "背景-确定", null);
        } else {
            CreativeCenterUtils.getInstance().sendEventLog("角色造型页面", "造型-确定", null);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Appends the new styles with image type 1, selects the last one and syncs the entity. For
     * example, an actor with 3 styles that gains one gets index 3 selected; the delayed full
     * refresh redraws every item added in the batch, not just the last.
     */
    public void updateActorStyles(List<MaterialActorBean> data) {
        update(data, 1);
        changeStylesAdapter.notifyItemInserted(actor.getStyles().size() - 1);
        final int lastPosition = actor.getStyles().size() - 1;
        changeStylesAdapter.setCurrentIndex(lastPosition);
        // 更新私有vo
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, actor.getCurrent_style_id(), actor.getStyles(), false);
        // 滚动到风格卡片最后一个项
        rv_styles.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null checks guard the 200 ms delayed run.
                if (changeStylesAdapter != null) {
                    changeStylesAdapter.notifyDataSetChanged();
                }
                if (rv_styles != null) {
                    rv_styles.scrollToPosition(lastPosition);
                }
            }
        }, 200);
    }

    /**
     * Builds a single bean that keeps the current style's name and center point but points at the
     * new file, then sends it through addMaterial in repaint mode so it replaces the selected
     * style rather than adding one; null results are ignored.
     */
    public void replaceCurrentStyle(ResultInfo data, int type) {
        if (data == null) {
            return;
        }
        String currentStyleId = actor.getCurrent_style_id();
        StyleVO styleVO = createUtils.getStyleById(currentStyleId);
        MaterialActorBean bean = new MaterialActorBean();
        bean.setName(styleVO.getName());
        bean.setCenterPoint(new CenterPoint(styleVO.getCenter_point().getX(), styleVO.getCenter_point().getY()));
        String path = data.getFilePath();
        // Keeps the part of the path after the 14-character marker "nemo_users_db/", e.g.
        // /a/nemo_users_db/u/p.png becomes u/p.png.
        path = path.substring(path.indexOf("nemo_users_db/") + 14);
        bean.setPath(path);
        addMaterial(true, type, Collections.singletonList(bean));
    }

    /**
     * A bean with no URLs becomes one new style whose path joins the base path with the bean's
     * path. That style goes into the styles dictionary and the user image dictionary and gets a
     * LocalImgInfoMsg of the given type. A bean with URLs becomes one style per URL, with only a
     * styles-dictionary entry. All the local messages are passed to addLocalImgs in one call at
     * the end, even when the list is empty.
     */
    private void update(List<MaterialActorBean> data, int type) {
        List<LocalImgInfoMsg> localImgInfoMsgs = new ArrayList<>();
        for (MaterialActorBean bean : data) {
            if (bean.getUrl() == null || bean.getUrl().size() == 0) {
                String styleId = CreateConfigUtils.createUUId();
                actor.getStyles().add(styleId);
                StyleVO styleVO = StyleVO.createStyle(styleId, bean.getName(), bean.qiniuUrl, center_point);
                styleVO.path = createUtils.getBasePath() + bean.getPath();
                // The bean's center point replaces the constructor-time center point given to
                // createStyle.
                styleVO.setCenter_point(bean.getCenterPoint());
                createUtils.getBcmVO().getStyles().getStyles_dict().put(styleId, styleVO);
                ImgDictVO imgDictVO = new ImgDictVO();
                imgDictVO.setId(styleId);
                imgDictVO.setPath(bean.getPath());
                createUtils.getUserImgDictVO().getUser_img_dict().put(styleId, imgDictVO);
                LocalImgInfoMsg localImgInfoMsg = new LocalImgInfoMsg(type);
                localImgInfoMsg.setCenter_point(styleVO.getCenter_point());
                localImgInfoMsg.setEntity_id(actor.getId());
                localImgInfoMsg.setLocalPath(createUtils.getLocalImgPath(bean));
                localImgInfoMsg.setStyle_id(styleVO.getId());
                localImgInfoMsgs.add(localImgInfoMsg);
            } else {
                for (int i = 0; i < bean.getUrl().size(); i++) {
                    String styleId = CreateConfigUtils.createUUId();
                    actor.getStyles().add(styleId);
                    StyleVO styleVO = StyleVO.createStyle(styleId, bean.getName(),
                            bean.getUrl().get(i), center_point);
                    styleVO.setCenter_point(bean.getCenterPoint());
                    String texture = styleVO.getTexture();
                    if (bean.getResourcePathList().size() > 0) {
                        // Resource paths are read at the same index as the URLs, so a non-empty
                        // resource list must be at least as long as the URL list.
                        String path = bean.getResourcePathList().get(i);
                        styleVO.path = CreativeBaseMaterialUtils.getInstance().getMaterialPath(path);
                    } else {
                        styleVO.path = CreativeBaseMaterialUtils.getInstance().getMaterialPath(texture);
                    }
                    createUtils.getBcmVO().getStyles().getStyles_dict().put(styleId, styleVO);
                }
            }
        }
        createUtils.addLocalImgs(localImgInfoMsgs);
    }

    /**
     * Same steps as updateActorStyles, except that the local image messages carry type 0.
     */
    public void updateBackgroundStyles(List<MaterialActorBean> data) {
        update(data, 0);
        changeStylesAdapter.notifyItemInserted(actor.getStyles().size() - 1);
        final int lastPosition = actor.getStyles().size() - 1;
        changeStylesAdapter.setCurrentIndex(lastPosition);
        // 更新私有vo
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, actor.getCurrent_style_id(), actor.getStyles(), false);
        // 滚动到风格卡片最后一个项
        rv_styles.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (changeStylesAdapter != null) {
                    changeStylesAdapter.notifyDataSetChanged();
                }
                if (rv_styles != null) {
                    rv_styles.scrollToPosition(lastPosition);
                }
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(CreativeGetImagePathResultEvent event) {
        // Only results with a result info and a workUid matching this work, compared without case,
        // are handled; results of type 1 are ignored.
        if (event != null && event.result != null && event.result.getResultInfo() != null) {
            if (!TextUtils.isEmpty(event.workUid) && event.workUid.equalsIgnoreCase(createUtils.getWorkUid())) {
                int type = event.result.getType();
                if (type == 1) return;
                ResultInfo resultInfo = event.result.getResultInfo();
                MaterialActorBean bean = new MaterialActorBean();
                bean.setName(resultInfo.getRoleName());
                // The incoming Y is negated, e.g. 120 becomes -120; replaceCurrentStyle copies a
                // stored center unchanged.
                bean.setCenterPoint(new CenterPoint(resultInfo.getCenterPointX(),-resultInfo.getCenterPointY()));
                String path = resultInfo.getFilePath();
                path = path.substring(path.indexOf("nemo_users_db/") + 14);
                bean.setPath(path);
                addMaterial(false, type, Collections.singletonList(bean));
            }
        }
    }

    /**
     * Null or empty data is ignored. When the helper requires upload, each bean without URLs is
     * uploaded with its index in data as the flag, so onNext can write the returned URL back to
     * the right bean. The changes are applied only in onComplete. On error the dialog closes and
     * nothing is applied. Without upload they are applied at once.
     */
    private void addMaterial(boolean repaint, int type, final List<MaterialActorBean> data) {
        if (data != null && !data.isEmpty()) {
            if (mHelper != null && mHelper.getNeedUpload()) {
                final List<UploadFileData> uploadFileData = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    MaterialActorBean bean = data.get(i);
                    List<String> url = bean.getUrl();
                    if (url == null || url.isEmpty()) {
                        String localImgPath = createUtils.getLocalImgPath(bean);
                        String uploadInfo = mHelper.buildUploadInfo(localImgPath,
                                TextUtils.isEmpty(createUtils.getWorkId()) ? createUtils.getWorkUid() : createUtils.getWorkId());
                        uploadFileData.add(new UploadFileData(new File(localImgPath), uploadInfo, i, ""));
                    }
                }
                // The dialog is created once and reused for later uploads; it cannot be cancelled
                // by the user.
                if (loadingDialog == null) {
                    loadingDialog = new CreativeLoadingDialog(getContext(), getResources().getString(R.string.creative_nemo_uploading_material));
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                String env = CreativeCenterUtils.getInstance().env;
                mHelper.getUploadStrategy().upload(uploadFileData, env, new DisposableObserver<UploadFileData>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        loadingDialog.show();
                    }

                    @Override
                    public void onNext(UploadFileData uploadFileData) {
                        // Results with an empty URL are skipped, and the bean keeps its previous
                        // qiniuUrl.
                        if (TextUtils.isEmpty(uploadFileData.getQiniuUrl())) {
                            return;
                        }
                        data.get(uploadFileData.getFlag()).qiniuUrl = uploadFileData.getQiniuUrl();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                        // Repaint replaces the current style. Otherwise type 2 goes to the actor
                        // list and anything else to the background list.
                        if (repaint) {
                            repaintCurrentStyle(data, type);
                            return;
                        }
                        if (type == 2) {
                            updateActorStyles(data);
                        } else {
                            updateBackgroundStyles(data);
                        }
                    }
                });
            } else {
                if (repaint) {
                    repaintCurrentStyle(data, type);
                    return;
                }

                if (type == 2) {
                    updateActorStyles(data);
                } else {
                    updateBackgroundStyles(data);
                }
            }
        }
    }

    /**
     * The new style is appended by update, swapped into the selected slot, and the old style, now
     * at the end, is removed and queued for deletion. For example, [a,b,c] with index 1 and new d
     * goes [a,b,c,d] to [a,d,c,b]; the current style becomes d and b is removed, leaving [a,d,c].
     * This relies on update appending one style.
     */
    private void repaintCurrentStyle(List<MaterialActorBean> data, int type) {
        update(data, type);

        // 将最后一个项移动至当前名称的位置
        Collections.swap(actor.getStyles(), changeStylesAdapter.getCurrentIndex(),
                actor.getStyles().size() - 1);

        actor.setCurrent_style_id(actor.getStyles().get(changeStylesAdapter.getCurrentIndex()));

        // 删掉最后的styleId
        String deletedStyleId = actor.getStyles().remove(actor.getStyles().size() - 1);
        createUtils.addToDeleteStyle(deletedStyleId);

        // 更新私有vo
        createUtils.changeEntityStyle(actor.getId(), oldActor, actor, actor.getCurrent_style_id(), actor.getStyles(), false);
        changeStylesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Hiding the level, unregistering and closing any open upload dialog all happen here, once
        // per dismissal.
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952786, false));
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
