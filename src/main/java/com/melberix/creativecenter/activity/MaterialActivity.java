/*
 * Runs a full-screen picker that lets a caller choose actor, actor-style, background or sound
 * materials. It is started for a result through the four static jump methods, and the action each
 * one sets becomes currentType 1, 2, 3 or 7 in onCreate. The grid's backing list mDatas mixes
 * header objects, category title strings and MaterialActorBean cells. A left category list is kept
 * in step with the grid through indexSparseMap, indexRevertSparseMap and the per-type idPosition
 * maps. Picks gather in selectDatas and go back under "actorBeans". EventBus events and the
 * collection download listener later patch the header status and splice theme, base or downloaded
 * collection material into the same list. Canvas, album, recorder, MIDI and upload flows can also
 * end the activity with a result.
 */
package com.melberix.creativecenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.model.ResultInfo;

import com.melberix.creativecenter.CreativeCenterUtils;
import com.melberix.creativecenter.R;
import com.melberix.creativecenter.adpater.MaterialActorAdapter;
import com.dranorel.creativecenter.adpater.MaterialLeftAdapter;
import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.dranorel.creativecenter.bean.CreativeGetImagePathResult;
import com.melberix.creativecenter.bean.MaterialCollectHeaderBean;
import com.dranorel.creativecenter.bean.MaterialDetailLoadingInfo;
import com.dranorel.creativecenter.bean.MaterialHeaderInfo;
import com.melberix.lunar.bean.MaterialLeftBean;
import com.melberix.creativecenter.bean.MaterialUploadBean;
import com.melberix.creativecenter.callback.CreativeLocalAudioMoveInterface;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.melberix.creativecenter.customview.GridItemDecoration;
import com.melberix.creativecenter.databinding.CreativeActivityMaterialBinding;
import com.melberix.creativecenter.event.BaseMaterialDownloadErrorEvent;
import com.melberix.creativecenter.event.BaseMaterialDownloadSuccessEvent;
import com.melberix.creativecenter.event.CreateViewLevelVisibleEvent;
import com.melberix.creativecenter.event.CreativeGetImagePathResultEvent;
import com.melberix.creativecenter.event.ThemeActorMaterialUpdateEvent;
import com.melberix.creativecenter.event.ThemeBgMaterialUpdateEvent;
import com.melberix.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.melberix.creativecenter.event.ThemeMaterialDownloadStartEvent;
import com.melberix.creativecenter.event.UploadImgEvent;
import com.melberix.creativecenter.event.UploadImgEventWrapper;
import com.melberix.creativecenter.http.CommonSubcriber;
import com.melberix.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.melberix.creativecenter.pop.MaterialDrawerPop;
import com.melberix.creativecenter.pop.ThemeListPop;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.melberix.creativecenter.utils.AudioUploadHelper;
import com.melberix.creativecenter.utils.CommonUtils;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.melberix.creativecenter.utils.CreativePermissionNoticeTool;
import com.melberix.creativecenter.utils.CreativeScreenUtils;
import com.melberix.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativecenter.utils.MultiImageSelectorV2;
import com.melberix.creativecenter.utils.NotchScreenManager;
import com.melberix.creativecenter.utils.bcm.DownloadCollectionImageManager;
import com.melberix.creativecenter.utils.bcm.DownloadImageItem;
import com.melberix.creativecenter.utils.bcm.MaterialImageListData;
import com.melberix.creativecenter.utils.bcm.MaterialsDownloadManager;
import com.melberix.creativecenter.utils.bcm.api.MaterialService;
import com.melberix.creativecenter.utils.bcm.bean.CollectionMaterialItem;
import com.melberix.creativecenter.utils.bcm.bean.Material;
import com.melberix.creativecenter.utils.bcm.bean.MaterialsItemInfo;
import com.melberix.creativecenter.utils.bcm.bean.NameUrlMap;
import com.melberix.creativecenter.utils.down.BaseMaterialDownloadManager;
import com.melberix.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.MaterialActorListBean;
import com.dranorel.creativestore.bean.MaterialActorSubListBean;
import com.melberix.creativestore.bean.MaterialSoundBean;
import com.dranorel.creativestore.bean.MaterialSoundSubListBean;
import com.dranorel.creativestore.bean.ThemeMaterialVersionInfo;
import com.melberix.creativestore.config.ConfigPageLoad;
import com.melberix.creativestore.jsbridge.utils.CreateConfigUtils;
import com.melberix.creativestore.presenter.CreateUtils;
import com.melberix.creativestore.utils.CreativeBaseMaterialUtils;
import com.melberix.creativestore.utils.CreativeThemeMaterialUtils;
import com.melberix.midi.CMMidiHelper;
import com.melberix.midi.MidiPlayerActivity;
import com.melberix.midi.bean.MidiMaterialBean;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.nemo.commonui.xpopup.enums.PopupPosition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材库  角色，背景，音效的tag区别传入
 */
public class MaterialActivity extends BaseCreativeActivity implements MaterialActorAdapter.OnOtherListener, View.OnClickListener, CreativeLocalAudioMoveInterface {

    /**
     * Opens the picker with action "actor", which onCreate turns into currentType 1. The chosen
     * beans come back to the caller's onActivityResult under the given requestCode. The screen
     * slides up from the bottom.
     */
    public static void jumpActorMaterial(final Activity activity, String roleName, final int requestCode, String workUid, String workId, String bgPath, final String materialsUrl, boolean isLandscapeStage) {
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("actor");
        intent.putExtra("name", roleName);
        intent.putExtra("workId", workId);
        intent.putExtra("workUid", workUid);
        intent.putExtra("bgPath", bgPath);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage",isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    /**
     * Same extras as jumpActorMaterial, but with action "style", which onCreate maps to
     * currentType 2; types 1 and 2 share every data and event branch in this class.
     */
    public static void jumpStyleMaterial(Activity activity, String roleName, final int requestCode, String workUid, String workId, String bgPath, String materialsUrl, boolean isLandscapeStage) {
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("style");
        intent.putExtra("name", roleName);
        intent.putExtra("workId", workId);
        intent.putExtra("workUid", workUid);
        intent.putExtra("bgPath", bgPath);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage",isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    /**
     * Action "background" becomes currentType 3. No "bgPath" extra is put here, so
     * startBlackActivity reads null for it in background mode.
     */
    public static void jumpBackgroundMaterial(Activity activity, String sceneName, final int requestCode, String workUid, String workId, String materialsUrl, boolean isLandscapeStage) {
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("background");
        intent.putExtra("workId", workId);
        intent.putExtra("workUid", workUid);
        intent.putExtra("name", sceneName);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage",isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    /**
     * Action "sound" becomes currentType 7. parentPath is the folder that recorder, MIDI and
     * upload output is written under, and the two name extras describe audio that already exists
     * for the work.
     */
    public static void jumpSoundMaterial(Activity activity, final int requestCode, String parentPath, String voiceName, String recordName, String workUid, String workId, String materialsUrl, boolean isLandscapeStage) {
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("sound");
        intent.putExtra("workUid", workUid);
        intent.putExtra("workId", workId);
        intent.putExtra("parentPath", parentPath);
        intent.putExtra("exitVoiceName", voiceName);
        intent.putExtra("exitRecordName", recordName);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage",isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    /**
     * Coming back from a launched screen such as the canvas, recorder or album, this re-applies
     * the dark status bar and hides the navigation bar again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        CreativeStatusBarUtil.setStatusBarDark(this, true, 0);
        CreativeStatusBarUtil.hideNavigationBar(this);
    }

    private CreativeActivityMaterialBinding dataBinding;
    /**
     * Read once when the activity is built; it picks the grid span count, the item spacing and the
     * backpack icon drawable.
     */
    private final boolean isPad = CreateConfigManager.getInstance().isPad;
    /**
     * Used by clickAlubm. onCreate replaces it with READ_MEDIA_IMAGES on API 33 and above.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Beans built from the cloud collection; each one is also an element of mDatas. The download
     * count, the bulk download and the delete flows all walk this list.
     */
    List<MaterialActorBean> collectMaterialDataList = new ArrayList<>(); // 云端收藏素材集合

    // 素材类型：1 角色，2 角色造型，3 背景，7 声音
    private int currentType;
    /**
     * These request codes are passed to the permission helper and matched again in
     * onRequestPermissionsResult.
     */
    private int REQUEST_AUDIO = 55;
    private int REQUEST_STORAGE = 56;
    private MaterialsItemInfo materialsItemInfo;  // 素材包设计稿
    private String parentPath;// 音频文件目录
    private String exitVoiceName;// 已存在的音频名称
    private String exitRecordName;
    private String curWorkUid;
    private String materialsUrl;
    private MaterialHeaderInfo materialHeaderInfo;
    private MaterialHeaderInfo materialBottomInfo;
    /**
     * Holds MaterialHeaderInfo, MaterialDetailLoadingInfo, MaterialCollectHeaderBean, String title
     * rows and MaterialActorBean cells; the grid's span lookup makes every non-bean row fill a
     * whole line.
     */
    private List<Object> mDatas = new ArrayList<>();//加载数据包括各类型id
    private MaterialActorAdapter materialActorAdapter;
    /**
     * Maps the mDatas index where a category begins to that category's 1-based left-list position;
     * indexRevertSparseMap holds the same pairs the other way round and drives scrolling when a
     * left item is tapped.
     */
    private SparseIntArray indexSparseMap = new SparseIntArray(); // 和大类id对应
    private SparseIntArray indexRevertSparseMap = new SparseIntArray(); // 和大类id对应


    private MaterialLeftAdapter materialLeftAdapter;
    private List<MaterialLeftBean> leftBeans = new ArrayList<>();
    /**
     * Each of these three maps links a category id to its 1-based left-list position. -3 marks the
     * cloud collection, -2 the material package and -1 theme material; the grid's scroll listener
     * uses them to light up the matching left item.
     */
    private HashMap<Integer, Integer> idPositionActor = new HashMap<>(); // 缓存原始大类id对应position角色
    private HashMap<Integer, Integer> idPositionBg = new HashMap<>(); // 缓存原始大类id对应position背景
    private HashMap<Integer, Integer> idPositionSound = new HashMap<>(); // 缓存原始大类id对应position音效

    private List<MaterialActorSubListBean> themeActorStyle; //主题素材
    private List<MaterialActorListBean> webViewActorStyleList; //webview素材

    private List<MaterialActorSubListBean> themeBackgroundStyle; //主题素材
    private List<MaterialActorSubListBean> webviewBackgroundStyleList; //webview素材
    private List<MaterialActorSubListBean> baseBackgroundStyle; //基础背景素材

    /**
     * The adapter and the drawer pop share this list; the callback registered in onCreate shows
     * its size in tvNum whenever it is set or notifyChange is called.
     */
    private ObservableField<List<MaterialActorBean>> selectDatas = new ObservableField<>(new ArrayList<>());
    /**
     * Becomes false in sound mode once exitRecordName already holds 30 or more colon-separated
     * names.
     */
    private boolean canRecord = true; //是否能录制
    private boolean hasAvailableMemory = true; // 是否有可用内存
    private String workId;
    private boolean isLandscapeStage;
    private String roleName;
    /**
     * Set by a tap on the left list so that the grid scroll it triggers does not feed back into
     * the left selection.
     */
    private boolean isClickSelection = false; //是否是点击选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: extras and currentType must be set before initRightRv, which bakes
        // the span count and type into the adapter, and both adapters must exist before markDatas
        // fills and notifies them.
        super.onCreate(savedInstanceState);
        isLandscapeStage = getIntent().getBooleanExtra("isLandscapeStage",false);
        materialHeaderInfo = new MaterialHeaderInfo(true);
        materialBottomInfo = new MaterialHeaderInfo(false);
        CreativeStatusBarUtil.setStatusBarDark(this, true, Color.TRANSPARENT);
        themeVersion =  CreativeSprefUtil.getThemeVersion();
        CreativeStatusBarUtil.hideNavigationBar(this);
        materialsUrl = getIntent().getStringExtra("materialsUrl");
        workId = getIntent().getStringExtra("workId");
        curWorkUid = getIntent().getStringExtra("workUid");
        // On a notched screen, pads the decor view left and right by the right edge of the first
        // notch rectangle and stores that width in CreativeStoreConstants.NOTCHMARGIN.
        NotchScreenManager.getInstance().getNotchInfo(this, notchScreenInfo -> {
            if (notchScreenInfo.hasNotch && notchScreenInfo.notchRects != null) {
                if (notchScreenInfo.notchRects.size() > 0) {
                    Rect rect = notchScreenInfo.notchRects.get(0);
                    CreativeStoreConstants.NOTCHMARGIN = rect.right;
                    getWindow().getDecorView().setPadding(rect.right, 0, rect.right, 0);
                }
            }
        });
        dataBinding = DataBindingUtil.setContentView(this, R.layout.creative_activity_material);
        dataBinding.setIsPad(isPad);
        String action = getIntent().getAction();
        roleName = getIntent().getStringExtra("name");
        dataBinding.clNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dataBinding.clNotice.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dataBinding.ivSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dataBinding.clNotice.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // An empty or unrecognised action leaves currentType at 0, so markDatas loads nothing and
        // the grid stays empty.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "actor":
                    currentType = 1;
                    dataBinding.tvTitle.setText(getResources().getString(R.string.creative_nemo_library_selected_sprite));
                    break;
                case "style":
                    currentType = 2;
                    dataBinding.tvTitle.setText(getResources().getString(R.string.creative_nemo_library_selected_sprite));
                    break;
                case "background":
                    currentType = 3;
                    dataBinding.tvTitle.setText(getResources().getString(R.string.creative_nemo_library_selected_backgroud));
                    break;
                case "sound":
                    currentType = 7;
                    parentPath = getIntent().getStringExtra("parentPath");
                    exitVoiceName = getIntent().getStringExtra("exitVoiceName");
                    exitRecordName = getIntent().getStringExtra("exitRecordName");
                    if (!TextUtils.isEmpty(exitRecordName)) {
                        // Counts existing recordings by splitting on ":"; for example "a:b:c"
                        // gives 3, which is under the limit of 30, so recording stays allowed.
                        canRecord = exitRecordName.split(":").length < 30;
                    }
                    dataBinding.tvAdd.setBackgroundResource(R.drawable.creative_bg_rectangle_light_purple);
                    // The free internal size is divided by 1024*1024 with integer division, so any
                    // value under one whole unit rounds to 0 and disables recording and importing.
                    hasAvailableMemory = CommonUtils.getAvailableInternalMemorySize() / (1024 * 1024)  >= 1;
                    dataBinding.tvTitle.setText(getResources().getString(R.string.creative_nemo_ide_choose_audio));
                    break;
            }
        }

        dataBinding.setType(currentType);
        initLeftRv();
        initRightRv();
        markDatas();
        // Keeps the backpack counter in step with the selection; for example, three picked beans
        // show "3".
        selectDatas.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                dataBinding.tvNum.setText(selectDatas.get().size() + "");
            }
        });
        dataBinding.tvAdd.setOnClickListener(this);
        dataBinding.ivClose.setOnClickListener(this);
        dataBinding.tvNum.setOnClickListener(this);
        dataBinding.tvNum.setBackgroundResource(isPad ? R.drawable.creative_icon_material_package_pad : R.drawable.creative_icon_material_pakage);
        EventBus.getDefault().register(this);
        getThemeVersion();
        // When ConfigPageLoad.imageSourcesInput is false, this goes straight to the drawing canvas
        // for types 1–3. onActivityResult then finishes this screen if the canvas is cancelled, so
        // the picker itself never stays in view. For type 7, startBlackActivity launches nothing
        // on this path.
        if (!ConfigPageLoad.imageSourcesInput) {
            clickCanves();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }

        // Paired with the false event posted in onDestroy, so listeners learn when this screen
        // opens and closes.
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952785, true));
    }

    /**
     * 初始化左边大类
     */
    private void initLeftRv() {
        // The left list is 0-based in the adapter's callbacks, while its selection and every
        // position map in this class are 1-based.
        dataBinding.rvLeft.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        materialLeftAdapter = new MaterialLeftAdapter(leftBeans);
        dataBinding.rvLeft.setAdapter(materialLeftAdapter);
        materialLeftAdapter.setOnItemClickListener(new MaterialLeftAdapter.OnItemChoose() {
            @Override
            public void onChoose(int position) {
                // Set before scrolling so that the onScrolled call the jump triggers is skipped,
                // and the grid does not move the highlight back to whatever row ends up first.
                isClickSelection = true;
                materialLeftAdapter.setSelection(position + 1);
                int offset = 0;
                if (position == 0) {
                    // 第一个大类滚动时留出100dp的偏移
                    offset = CreativeScreenUtils.dp2px(MaterialActivity.this, 100);
                }
                // 条目和网格item的index不一致
                ((GridLayoutManager) dataBinding.rvMaterial.getLayoutManager()).scrollToPositionWithOffset(indexRevertSparseMap.get(position + 1), offset);
            }
        });
        materialLeftAdapter.setSelection(1);
    }

    /**
     * 初始化右边列表
     */
    private void initRightRv() {
        // Sound mode on a phone uses 4 columns; every other case uses 5. The span lookup below
        // must return the same number for full-width rows.
        final GridLayoutManager layoutManager = new CreativeWrapGridLayoutmanager(this, (currentType == 7 && !isPad) ? 4 : 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only bean cells take one column; headers, loading info, the collection header
                // and category title strings fill the whole row.
                if (mDatas.get(position) instanceof MaterialActorBean) {
                    //一个要占一格
                    return 1;
                } else {
                    //标题占满一行
                    return (currentType == 7 && !isPad) ? 4 : 5;
                }
            }
        });
        dataBinding.rvMaterial.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Consumes only one scroll callback after a left-list tap, then goes back to
                // syncing from the first visible row.
                if (isClickSelection) {
                    isClickSelection = false;
                } else {
                    int firstVisiblePosition = ((GridLayoutManager) dataBinding.rvMaterial.getLayoutManager()).findFirstVisibleItemPosition();
                    int id = 0;
                    if (firstVisiblePosition >= 0 && firstVisiblePosition < mDatas.size()) {
                        Object data = mDatas.get(firstVisiblePosition);
                        // A title row is looked up by its mDatas index; a bean is looked up by its
                        // category_id in the map that belongs to the current type, and sound mode
                        // falls through to idPositionSound.
                        if (data instanceof String) {
                            id = indexSparseMap.indexOfKey(firstVisiblePosition) != -1 ? indexSparseMap.get(firstVisiblePosition) : 0;
                        } else if (data instanceof MaterialActorBean) {
                            MaterialActorBean actorBean = (MaterialActorBean) data;
                            if (currentType == 1 || currentType == 2) {
                                id = idPositionActor.get(actorBean.getCategory_id());
                            } else if (currentType == 3) {
                                id = idPositionBg.get(actorBean.getCategory_id());
                            } else {
                                id = idPositionSound.get(actorBean.getCategory_id());
                            }
                        }
                        // An id of 0 means no category matched, such as the header rows. Otherwise
                        // the 1-based id selects the left item and id - 1 is its adapter position.
                        if (id > 0) {
                            materialLeftAdapter.setSelection(id);
                            dataBinding.rvLeft.scrollToPosition(id - 1);
                        }
                    }
                }
            }
        });
        dataBinding.rvMaterial.setLayoutManager(layoutManager);
        dataBinding.rvMaterial.setNestedScrollingEnabled(true);
        dataBinding.rvMaterial.setHasFixedSize(true);
        //控制间距
        dataBinding.rvMaterial.addItemDecoration(new GridItemDecoration(this, isPad ? 3 : 2));
        // With change animations off, notifyItemChanged calls from download progress redraw the
        // cell in place without a cross-fade.
        dataBinding.rvMaterial.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) dataBinding.rvMaterial.getItemAnimator()).setSupportsChangeAnimations(false);
        materialActorAdapter = new MaterialActorAdapter(this, mDatas, selectDatas, this, currentType,dataBinding.rvMaterial,workId);
        // 允许录音要加内存判断
        materialActorAdapter.setCanRecordVoice(canRecord && hasAvailableMemory);
        dataBinding.rvMaterial.setAdapter(materialActorAdapter);
    }

    /**
     * 标记数据
     */
    private void markDatas() {
        // With a materialsUrl, reads the material package config from the actor, scene or audio
        // config path for the current type; the package converters below use materialsItemInfo.
        if (!TextUtils.isEmpty(materialsUrl)) {
            switch (currentType) {
                case 2:
                case 1:
                    materialsItemInfo = MaterialsDownloadManager.Companion.readMaterialsItemInfo(MaterialsDownloadManager.Companion.getActorConfigPath(materialsUrl));
                    break;
                case 3:
                    materialsItemInfo = MaterialsDownloadManager.Companion.readMaterialsItemInfo(MaterialsDownloadManager.Companion.getSceneConfigPath(materialsUrl));
                    break;
                case 7:
                    materialsItemInfo = MaterialsDownloadManager.Companion.readMaterialsItemInfo(MaterialsDownloadManager.Companion.getAudioConfigPath(materialsUrl));
                    break;
            }
        }
        // The webview lists are cached in fields, so repeated calls reuse the first parse. A parse
        // exception shows a toast and closes the picker.
        switch (currentType) {
            case 2:
            case 1:
                try {
                    if (webViewActorStyleList == null) {
                        webViewActorStyleList = CreativeBaseMaterialUtils.getInstance().generalWebViewActorStyle(this);
                    }
                    convertActorData(webViewActorStyleList);
                } catch (Exception e) {
                    e.printStackTrace();
                    CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_material_analyze_failed));
                    this.finish();
                }
                break;
            case 3:
                try {
                    if (webviewBackgroundStyleList == null) {
                        webviewBackgroundStyleList = CreativeBaseMaterialUtils.getInstance().generalWebViewBackgroundStyle(this);
                    }
                    convertBackGroundData(webviewBackgroundStyleList);
                } catch (Exception e) {
                    e.printStackTrace();
                    CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_material_analyze_failed));
                    this.finish();
                }
                break;
            case 7:
                convertSoundData();
                break;
        }
    }

    private void convertMaterialActorData(int startPos) {
        MaterialLeftBean collectBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_course), getLeftDrawableRes(getString(R.string.creative_nemo_library_course)));
        leftBeans.add(collectBean);
        idPositionActor.put(-2, startPos);
        indexSparseMap.put(mDatas.size(), startPos); // 记录当前大类对应矩阵中展示的position
        indexRevertSparseMap.put(startPos, mDatas.size());
        //添加素材包条目
        if (materialsItemInfo != null) {
            List<Material> materialList = materialsItemInfo.getMaterialList();
            if (materialList != null) {
                mDatas.add(getString(R.string.creative_nemo_library_materials));

                for (Material material : materialList) {
                    List<NameUrlMap> nameUrlMap = material.getNameUrlMap();
                    if (nameUrlMap != null) {
                        // Package items have no server id, so each gets the hash of a random UUID;
                        // the id is not stable across loads.
                        int itemId = UUID.randomUUID().hashCode();
                        List<String> urlList = new ArrayList<>();
                        List<String> resourceList = new ArrayList<>();
                        MaterialActorBean materialActorBean = new MaterialActorBean();
                        materialActorBean.setId(itemId);
                        materialActorBean.setName(material.getName());
                        materialActorBean.setUrl(urlList);
                        materialActorBean.setResourcePathList(resourceList);

                        for (NameUrlMap map : nameUrlMap) {
                            resourceList.add("file://" + MaterialsDownloadManager.Companion.getResourcePath(map, MaterialsDownloadManager.Companion.getActorPath(materialsUrl)));
                            urlList.add(map.getUrl());
                        }
                        materialActorBean.setCategory_id(-2);
                        materialActorBean.setSelected(false);
                        mDatas.add(materialActorBean);
                    }
                }
            }
        }
    }

    /**
     * Adds the theme category with id -1. Each theme sub-list contributes a title row and its
     * items, and every item is tagged -1 and unselected so it maps back to this left entry.
     */
    private void converThemeActorData(int startPos) {
        MaterialLeftBean materialLeftBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_theme), getLeftDrawableRes(getString(R.string.creative_nemo_library_theme)));
        leftBeans.add(materialLeftBean);
        idPositionActor.put(-1, startPos);
        indexSparseMap.put(mDatas.size(), startPos); // 记录当前大类对应矩阵中展示的position
        indexRevertSparseMap.put(startPos, mDatas.size());
        if (themeActorStyle == null) {
            themeActorStyle = CreativeThemeMaterialUtils.getInstance().generalThemeActorStyle();
        }
        for (int j = 0; j < themeActorStyle.size(); j++) {
            MaterialActorSubListBean subListBean = themeActorStyle.get(j);
            mDatas.add(subListBean.getName());
            List<MaterialActorBean> items = subListBean.getItems();
            for (MaterialActorBean actorBean : items) {
                actorBean.setCategory_id(-1);
                actorBean.setSelected(false);
                mDatas.add(actorBean);
            }
        }
    }

    /**
     * Same as convertMaterialActorData, but for the scene folder, and it uses a blank " " title
     * row.
     */
    private void convertMaterialBgData(int startPos) {
        MaterialLeftBean collectBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_course), getLeftDrawableRes(getString(R.string.creative_nemo_library_course)));
        leftBeans.add(collectBean);
        idPositionBg.put(-2, startPos);
        indexSparseMap.put(mDatas.size(), startPos); // 记录当前大类对应矩阵中展示的position
        indexRevertSparseMap.put(startPos, mDatas.size());
        //添加素材包条目
        if (materialsItemInfo != null) {
            List<Material> materialList = materialsItemInfo.getMaterialList();
            if (materialList != null) {
                mDatas.add(" ");

                for (Material material : materialList) {
                    List<NameUrlMap> nameUrlMap = material.getNameUrlMap();
                    if (nameUrlMap != null) {
                        int itemId = UUID.randomUUID().hashCode();
                        List<String> urlList = new ArrayList<>();
                        List<String> resourceList = new ArrayList<>();
                        MaterialActorBean materialActorBean = new MaterialActorBean();
                        materialActorBean.setId(itemId);
                        materialActorBean.setName(material.getName());
                        materialActorBean.setUrl(urlList);
                        materialActorBean.setResourcePathList(resourceList);

                        for (NameUrlMap map : nameUrlMap) {
                            resourceList.add("file://" + MaterialsDownloadManager.Companion.getResourcePath(map, MaterialsDownloadManager.Companion.getScenePath(materialsUrl)));
                            urlList.add(map.getUrl());
                        }
                        materialActorBean.setCategory_id(-2);
                        materialActorBean.setSelected(false);
                        mDatas.add(materialActorBean);
                    }
                }
            }
        }
    }

    /**
     * Background twin of converThemeActorData; themeBackgroundStyle is generated only on first use
     * and reused afterwards.
     */
    private void converThemeBgData(int startPos) {
        MaterialLeftBean materialLeftBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_theme), getLeftDrawableRes(getString(R.string.creative_nemo_library_theme)));
        leftBeans.add(materialLeftBean);
        idPositionBg.put(-1, startPos);
        indexSparseMap.put(mDatas.size(), startPos); // 记录当前大类对应矩阵中展示的position
        indexRevertSparseMap.put(startPos, mDatas.size());
        if(themeBackgroundStyle==null){
            themeBackgroundStyle = CreativeThemeMaterialUtils.getInstance().generalThemeBackgroundStyle();
        }
        for (int j = 0; j < themeBackgroundStyle.size(); j++) {
            MaterialActorSubListBean subListBean = themeBackgroundStyle.get(j);
            mDatas.add(subListBean.getName());
            List<MaterialActorBean> items = subListBean.getItems();
            for (MaterialActorBean actorBean : items) {
                actorBean.setCategory_id(-1);
                actorBean.setSelected(false);
                mDatas.add(actorBean);
            }
        }
    }

    /**
     * Matches a category name against localized strings to pick its left-list icon; a name that
     * matches none falls back to the theme icon.
     */
    private int getLeftDrawableRes(String name) {
        int drawableRes = R.drawable.creative_selector_icon_material_theme;
        if (name.equals(getString(R.string.creative_nemo_library_collect))) {
            drawableRes = R.drawable.creative_selector_icon_material_collect;
        } else if (name.equals(getString(R.string.creative_nemo_library_course))) {
            drawableRes = R.drawable.creative_selector_icon_material_course;
        } else if (name.equals(getString(R.string.creative_nemo_library_theme))) {
            drawableRes = R.drawable.creative_selector_icon_material_theme;
        } else if (name.equals(getString(R.string.creative_nemo_library_sprite))) {
            drawableRes = R.drawable.creative_selector_icon_material_roler;
        } else if (name.equals(getString(R.string.creative_nemo_library_interface))) {
            drawableRes = R.drawable.creative_selector_icon_material_face;
        } else if (name.equals(getString(R.string.creative_nemo_library_promps))) {
            drawableRes = R.drawable.creative_selector_icon_material_daoju;
        } else if (name.equals(getString(R.string.creative_nemo_library_animation))) {
            drawableRes = R.drawable.creative_selector_icon_material_light;
        } else if (name.equals(getString(R.string.creative_nemo_ide_pattern)) || name.equals(getString(R.string.creative_nemo_library_shape))) {
            drawableRes = R.drawable.creative_selector_icon_material_star;
        } else if (name.equals(getString(R.string.creative_nemo_library_life))) {
            drawableRes = R.drawable.creative_selector_icon_material_life;
        } else if (name.equals(getString(R.string.creative_nemo_library_nature))) {
            drawableRes = R.drawable.creative_selector_icon_material_nature;
        } else if (name.equals(getString(R.string.creative_nemo_library_game))) {
            drawableRes = R.drawable.creative_selector_icon_material_game;
        } else if (name.equals(getString(R.string.creative_nemo_library_music)) || name.equals(getString(R.string.creative_nemo_library_audio))) {
            drawableRes = R.drawable.creative_selector_icon_material_music;
        } else if (name.equals(getString(R.string.creative_nemo_library_sound_effect))) {
            drawableRes = R.drawable.creative_selector_icon_material_sound;
        }
        return drawableRes;
    }

    /**
     * 初始化header以及底部
     */
    private void initHeader() {
        // Resets mDatas and both index maps but not leftBeans, which the callers clear themselves.
        mDatas.clear();
        indexSparseMap.clear();
        indexRevertSparseMap.clear();
        // In sound mode the header row is added only when ConfigPageLoad.midiInput is true.
        if(ConfigPageLoad.midiInput||currentType != 7){
            mDatas.add(materialHeaderInfo);
        }
        // Loading status 2 means an error and takes priority over 1 (downloading); 0 means neither
        // manager is busy or failing.
        if (ThemeMaterialDownloadQueueManager.getInstance().isError() || BaseMaterialDownloadManager.getInstance().isError()) {
            mDatas.add(new MaterialDetailLoadingInfo(2));
        } else {
            if (ThemeMaterialDownloadQueueManager.getInstance().isHasItemDownloading() || BaseMaterialDownloadManager.getInstance().isDownloading()) {
                mDatas.add(new MaterialDetailLoadingInfo(1));
            } else {
                mDatas.add(new MaterialDetailLoadingInfo(0));
            }
        }
    }

    /**
     * 添加云端收藏的素材
     */
    private void requestCollectMaterialData(final int position, final Function1<Boolean, Object> callback) {
        // Not logged in: reports false at once and adds no collection block. Otherwise the
        // callback runs later on both success and failure, and callers finish building the list
        // inside it.
        if (!CreativeCenterUtils.getInstance().isLogin()) {
            callback.invoke(false);
            return;
        }

        initCollectionDownloadListener();
        MaterialDetailLoadingInfo materialHeaderInfo = null;
        // The first MaterialDetailLoadingInfo row is captured so the async result can show
        // collection download progress on it.
        for (int i = 0; i < mDatas.size(); i++) {
            Object data = mDatas.get(i);
            if (data instanceof MaterialDetailLoadingInfo) {
                materialHeaderInfo = (MaterialDetailLoadingInfo) data;
                break;
            }
        }

        MaterialDetailLoadingInfo finalMaterialHeaderInfo = materialHeaderInfo;

        CreativeRetrofitManager.get().createByNemoHost(MaterialService.class)
                .getCollectMaterialList()
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<List<CollectionMaterialItem>>() {
                    @Override
                    protected void onSuccess(List<CollectionMaterialItem> collectionMaterialList) {
                        List<CollectionMaterialItem> list = new ArrayList<>();
                        for (CollectionMaterialItem item : collectionMaterialList) {
                            // Collection items of type 2 are backgrounds and type 1 are actors; in
                            // sound mode none match, so no collection block is added.
                            if (item.getType() == 2 && currentType == 3) {
                                list.add(item);
                            } else if (item.getType() == 1 && (currentType == 2 || currentType == 1)) {
                                list.add(item);
                            }
                        }

                        // The collection block is appended after all base categories. position is
                        // the left index the caller computed as the next one free, and
                        // mDatas.size() - 1 is the index of the MaterialCollectHeaderBean just
                        // added.
                        if (list.size() > 0) {
                            mDatas.add(new MaterialCollectHeaderBean());
                            collectMaterialDataList.clear();
                            MaterialLeftBean collectBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_collect), getLeftDrawableRes(getString(R.string.creative_nemo_library_collect)));
                            leftBeans.add(collectBean);
                            if (currentType == 3) {
                                idPositionBg.put(-3, position);
                            } else if (currentType == 2 || currentType == 1) {
                                idPositionActor.put(-3, position);
                            }
                            indexSparseMap.put(mDatas.size() - 1, position); // 记录当前大类对应矩阵中展示的position
                            indexRevertSparseMap.put(position, mDatas.size() - 1);

                            for (CollectionMaterialItem item : list) {
                                addMaterialActorBean(-3, item);
                            }
                        }

                        // Status 4 shows how many collection items still lack local files; 0
                        // clears it, and 2 on failure marks an error.
                        int notDlPic = getCollectionHasNotDownloadCount();
                        if (finalMaterialHeaderInfo != null) {
                            if (notDlPic > 0) {
                                finalMaterialHeaderInfo.setDownloadItemNum(notDlPic);
                                finalMaterialHeaderInfo.setDownlaodStatus(4);
                            } else {
                                finalMaterialHeaderInfo.setDownlaodStatus(0);
                            }
                        }

                        callback.invoke(true);
                    }

                    @Override
                    protected void onFailure(String code, String message) {
                        if (finalMaterialHeaderInfo != null) {
                            finalMaterialHeaderInfo.setDownlaodStatus(2);
                        }
                        callback.invoke(false);
                    }

                    @Override
                    protected void onNetError(String code, String message) {
                        if (finalMaterialHeaderInfo != null) {
                            finalMaterialHeaderInfo.setDownlaodStatus(2);
                        }
                        callback.invoke(false);
                    }
                });
    }

    /**
     * Builds a collection bean from its non-empty URLs. If any image is missing on disk, the bean
     * gets itemType 2 and an empty resource list, otherwise itemType 1. For example, 3 URLs with 2
     * cached gives 0 resource paths against 3 URLs, so getCollectionHasNotDownloadCount counts it.
     */
    private void addMaterialActorBean(int category_id, CollectionMaterialItem item) {
        List<String> urlList = new ArrayList<>();
        List<String> resourceList = new ArrayList<>();
        MaterialActorBean bean = new MaterialActorBean();
        bean.setId(item.getId());
        bean.setName(item.getResource_name());
        bean.setUrl(urlList);
        bean.setResourcePathList(resourceList);

        boolean hasDownload = true;
        for (String imgUrl : item.getResource_url()) {
            if (!TextUtils.isEmpty(imgUrl)) {
                urlList.add(imgUrl);
                if (DownloadCollectionImageManager.INSTANCE.checkFileExists(imgUrl)) {
                    resourceList.add("file://" + DownloadCollectionImageManager.INSTANCE.getFilePathFromUrl(imgUrl));
                } else {
                    // 任意图片未下载
                    hasDownload = false;
                }
            }
        }
        if (hasDownload) {
            bean.setItemType(1);
        } else {
            bean.setItemType(2);
            resourceList.clear();
        }
        bean.setCategory_id(category_id);
        bean.setSelected(false);
        bean.setDeleteSelect(false);
        mDatas.add(bean);
        collectMaterialDataList.add(bean);
    }

    /**
     * A bean counts as not downloaded when it has fewer local paths than URLs.
     */
    private int getCollectionHasNotDownloadCount() {
        int count = 0;
        for (MaterialActorBean data : collectMaterialDataList) {
            if (data.getResourcePathList().size() < data.getUrl().size()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The manager holds a single listener, so this replaces any earlier one, and onDestroy clears
     * it. Each callback hops to the UI thread before touching mDatas or the adapter.
     */
    private void initCollectionDownloadListener() {
        DownloadCollectionImageManager.INSTANCE.setListener(new DownloadCollectionImageManager.CollectionDownloadListener() {
            @Override
            public void onDownloadItemStart(MaterialImageListData data) {
                runOnUiThread(() -> notifyCollectionDownloadStatus(data));
            }

            @Override
            public void onDownloadItemError(MaterialImageListData data) {
                runOnUiThread(() -> notifyCollectionDownloadStatus(data));
            }

            @Override
            public void onDownloadItemSuccess(MaterialImageListData data) {
                runOnUiThread(() -> {
                    notifyCollectionDownloadStatus(data);
                    notifyDownloadStatus(4);
                });
            }

            @Override
            public void onDownloadSuccess() {
                runOnUiThread(() -> {
                    if (getCollectionHasNotDownloadCount() <= 0) {
                        CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, getString(R.string.creative_material_collect_download_success));
                    }
                    notifyDownloadStatus(0);
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(() -> {
                    CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, getString(R.string.creative_material_collect_download_fail));
                    notifyDownloadStatus(0);
                });
            }
        });
    }

    /**
     * Finds the bean whose id, as a string, equals the download id and maps status 2 (done), 3
     * (failed) and 1 (started) to itemType 1, 2 and 3. A finished download also takes its file
     * paths from the result. Only the first match is updated.
     */
    private void notifyCollectionDownloadStatus(MaterialImageListData data) {
        for (int i = 0; i < mDatas.size(); i++) {
            Object item = mDatas.get(i);
            if (!(item instanceof MaterialActorBean)) {
                continue;
            }
            MaterialActorBean collectionBean = (MaterialActorBean) item;
            if (!String.valueOf(collectionBean.getId()).equals(data.getId())) {
                continue;
            }
            // 2 下载成功，3 下载失败，1 开始下载
            if (data.getStatus() == 2) {
                collectionBean.setItemType(1);
                List<String> resourceList = new ArrayList<>();
                for (DownloadImageItem imageItem : data.getList()) {
                    resourceList.add("file://" + imageItem.getFilePath());
                }
                collectionBean.setResourcePathList(resourceList);
                materialActorAdapter.notifyItemChanged(i);
            } else if (data.getStatus() == 3) {
                collectionBean.setItemType(2);
                materialActorAdapter.notifyItemChanged(i);
            } else if (data.getStatus() == 1) {
                collectionBean.setItemType(3);
                materialActorAdapter.notifyItemChanged(i);
            }
            return;
        }
    }

    /**
     * Writes a download status to the first loading row, adjusted by the count still pending.
     * Called with 4 and 2 pending: the row keeps 3 if a bulk download is running, otherwise it
     * shows 4 with the count. Called with 4 or 0 and nothing pending, the result is 0. Called with
     * 0 while items are pending, the status becomes 4.
     */
    private void notifyDownloadStatus(int status) {
        for (int i = 0; i < mDatas.size(); i++) {
            Object item = mDatas.get(i);
            if (!(item instanceof MaterialDetailLoadingInfo)) {
                continue;
            }

            MaterialDetailLoadingInfo materialHeaderInfo = (MaterialDetailLoadingInfo) item;
            if (status == 4) {
                int notDlPic = getCollectionHasNotDownloadCount();
                if (notDlPic > 0) {
                    materialHeaderInfo.setDownloadItemNum(notDlPic);
                    if (materialHeaderInfo.getDownlaodStatus() == 3) {
                        status = 3;
                    } else {
                        status = 4;
                    }
                } else {
                    status = 0;
                }
            } else if (status == 0) {
                int notDlPic = getCollectionHasNotDownloadCount();
                if (notDlPic > 0) {
                    status = 4;
                    materialHeaderInfo.setDownloadItemNum(notDlPic);
                }
            }

            if (status != materialHeaderInfo.getDownlaodStatus()) {
                materialHeaderInfo.setDownlaodStatus(status);
            }
            break;
        }
    }

    /**
     * An empty input returns without touching the list. Left positions run from 1: the package
     * takes the first when present and theme the next, then base categories follow. For example,
     * with both present, the first base category is 3, and the collection, if any, comes after the
     * last base one.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void convertActorData(List<MaterialActorListBean> actorListBeans) {
        if (actorListBeans == null || actorListBeans.size() == 0) {
            return;
        }
        mDatas.clear();
        indexSparseMap.clear();
        indexRevertSparseMap.clear();
        leftBeans.clear();
        initHeader();

        // convert 主题 + 素材包 start
        int startPos = 1;
        if (materialsItemInfo != null && materialsItemInfo.getMaterialList() != null && materialsItemInfo.getMaterialList().size() > 0) {
            convertMaterialActorData(startPos);
            startPos++;
        }
        if (CreativeThemeMaterialUtils.getInstance().themeAcotorStyle.size() > 0) {
            converThemeActorData(startPos);
            startPos++;
        }

        // convert 基础素材 start
        for (int i = 0; i < actorListBeans.size(); i++) {
            MaterialActorListBean listBean = actorListBeans.get(i);
            int id = listBean.getId();
            MaterialLeftBean materialLeftBean = new MaterialLeftBean(listBean.getName(), getLeftDrawableRes(listBean.getName()));
            leftBeans.add(materialLeftBean);
            idPositionActor.put(id, i + startPos);
            // Recorded before the category's first sub-list title is added, so the index points at
            // that title row.
            indexSparseMap.put(mDatas.size(), (i + startPos)); // 记录当前大类对应矩阵中展示的position
            indexRevertSparseMap.put((i + startPos), mDatas.size());
            for (int j = 0; j < listBean.getItems().size(); j++) {
                MaterialActorSubListBean subListBean = listBean.getItems().get(j);
                mDatas.add(subListBean.getName());
                List<MaterialActorBean> items = subListBean.getItems();
                for (MaterialActorBean actorBean : items) {
                    actorBean.setCategory_id(id);
                    mDatas.add(actorBean);
                }
            }
        }

        // The bottom info row and the adapter refresh wait for the collection request, whether or
        // not it succeeds, so the bottom row stays last.
        requestCollectMaterialData(startPos + actorListBeans.size(), aBoolean -> {
            mDatas.add(materialBottomInfo);
            materialLeftAdapter.notifyDataSetChanged();
            materialActorAdapter.notifyDataSetChanged();
            materialLeftAdapter.setSelection(1);
            return null;
        });
    }

    /**
     * Flat background categories, each prefixed by a blank title row. startPos begins at 2 when
     * collectMaterialDataList already holds beans from an earlier load, otherwise at 1. As in the
     * actor path, the collection is requested last.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void convertBackGroundData(List<MaterialActorSubListBean> actorListBeans) {
        if (actorListBeans == null || actorListBeans.size() == 0) {
            return;
        }
        mDatas.clear();
        indexSparseMap.clear();
        indexRevertSparseMap.clear();
        leftBeans.clear();
        initHeader();
        int startPos;
        if (collectMaterialDataList.size() > 0) {
            startPos = 2;
        } else {
            startPos = 1;
        }

        // convert 主题 + 素材包 start
        if (materialsItemInfo != null && materialsItemInfo.getMaterialList() != null && materialsItemInfo.getMaterialList().size() > 0) {
            convertMaterialBgData(startPos);
            startPos++;
        }
        if (CreativeThemeMaterialUtils.getInstance().themeBackgroundStyle.size() > 0) {
            converThemeBgData(startPos);
            startPos++;
        }

        // convert 基础素材 start
        List<MaterialActorSubListBean> mergeList = new ArrayList<>(actorListBeans);
        if(baseBackgroundStyle==null){
            baseBackgroundStyle = CreativeBaseMaterialUtils.getInstance().generateBaseBackgroundStyle();
        }
        if (baseBackgroundStyle.size() > 0) {
            mergeList.addAll(baseBackgroundStyle);
        }

        for (int i = 0; i < mergeList.size(); i++) {
            MaterialActorSubListBean subListBean = mergeList.get(i);
            MaterialLeftBean materialLeftBean = new MaterialLeftBean(subListBean.getName(), getLeftDrawableRes(subListBean.getName()));
            leftBeans.add(materialLeftBean);
            int id = subListBean.getId();
            idPositionBg.put(id, i + startPos);
            mDatas.add(" ");
            // Unlike the actor path, this index is recorded after the blank title is added, so it
            // points at the block's first bean; updateIndex later moves such entries back onto the
            // title row.
            indexSparseMap.put(mDatas.size(), (i + startPos)); // 记录当前大类对应矩阵中展示的position
            indexRevertSparseMap.put((i + startPos), mDatas.size());
            List<MaterialActorBean> items = subListBean.getItems();
            for (MaterialActorBean actorBean : items) {
                actorBean.setCategory_id(id);
                mDatas.add(actorBean);
            }
        }
        requestCollectMaterialData(startPos + mergeList.size(), aBoolean -> {
            mDatas.add(materialBottomInfo);
            materialLeftAdapter.notifyDataSetChanged();
            materialActorAdapter.notifyDataSetChanged();
            materialLeftAdapter.setSelection(1);
            return null;
        });
    }

    /**
     * 音效素材
     */
    private void convertSoundData() {
        // clear
        mDatas.clear();
        indexSparseMap.clear();
        indexRevertSparseMap.clear();
        leftBeans.clear();
        initHeader();

        // convert 素材包 start
        int startPos = 1;
        if (materialsItemInfo != null && materialsItemInfo.getMaterialList() != null && materialsItemInfo.getMaterialList().size() > 0) {
            convertMaterialSoundData(startPos);
            startPos++;
        }

        List<MaterialSoundSubListBean> localSound = CreativeBaseMaterialUtils.getInstance().generateBaseSoundStyle();
        if (localSound.size() <= 0) {
            return;
        }
        for (int i = 0; i < localSound.size(); i++) {
            MaterialSoundSubListBean listBean = localSound.get(i);
            MaterialLeftBean soundLeftBean = new MaterialLeftBean(listBean.getName(), getLeftDrawableRes(listBean.getName()));
            leftBeans.add(soundLeftBean);
            int id = listBean.getId();
            idPositionSound.put(id, i + startPos);
            indexSparseMap.put(mDatas.size(), (i + startPos)); // 记录当前大类对应矩阵中展示的position
            indexRevertSparseMap.put((i + startPos), mDatas.size());
            // The index was recorded just before this empty title row is added, so a left-list tap
            // lands on the title.
            mDatas.add("");
            for (MaterialSoundBean soundBean : listBean.getItems()) {
                MaterialActorBean sampleBean = new MaterialActorBean(soundBean);
                sampleBean.setCategory_id(id);
                mDatas.add(sampleBean);
            }
        }
    }

    /**
     * Package audio gets no title row of its own. Each bean takes its file extension from the URL
     * after the last dot: "x/y.mp3" gives "mp3", while "name." or ".mp3" give none because of the
     * length and position > 0 checks.
     */
    private void convertMaterialSoundData(int startPos) {
        MaterialLeftBean collectBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_course), getLeftDrawableRes(getString(R.string.creative_nemo_library_course)));
        leftBeans.add(collectBean);
        idPositionSound.put(-2, startPos);
        indexSparseMap.put(mDatas.size(), startPos); // 记录当前大类对应矩阵中展示的position
        indexRevertSparseMap.put(startPos, mDatas.size());
        //添加素材包条目
        if (materialsItemInfo != null) {
            List<Material> materialList = materialsItemInfo.getMaterialList();
            if (materialList != null) {
                for (Material material : materialList) {
                    List<NameUrlMap> nameUrlMap = material.getNameUrlMap();
                    if (nameUrlMap != null) {
                        int itemId = UUID.randomUUID().hashCode();
                        List<String> urlList = new ArrayList<>();
                        List<String> resourceList = new ArrayList<>();
                        MaterialActorBean materialActorBean = new MaterialActorBean();
                        materialActorBean.setId(itemId);
                        materialActorBean.setName(material.getName());
                        materialActorBean.setUrl(urlList);
                        materialActorBean.setResourcePathList(resourceList);

                        for (NameUrlMap map : nameUrlMap) {
                            resourceList.add("file://" + MaterialsDownloadManager.Companion.getResourcePath(map, MaterialsDownloadManager.Companion.getAudioPath(materialsUrl)));
                            urlList.add(map.getUrl());
                            String urlStr = map.getUrl();
                            if (urlStr != null) {
                                int position = urlStr.lastIndexOf(".");
                                if (position > 0 && urlStr.length() > position + 1) {
                                    materialActorBean.setExt(urlStr.substring(position + 1));
                                }
                            }
                        }
                        materialActorBean.setCategory_id(-2);
                        mDatas.add(materialActorBean);
                    }
                }
            }
        }
    }

    /**
     * Leaves collection delete mode, logs the upload tap, then opens the album once the image
     * permissions in the permissions field are granted. Request code 111 here must match the
     * branch in onRequestPermissionsResult.
     */
    @Override
    public void clickAlubm() {
        materialActorAdapter.cancelCollectionManagerMode();
        if (currentType == 2 || currentType == 1) {
            CreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-上传", null);
        } else if (currentType == 3) {
            CreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-上传", null);
        }
        if (!CreativePermissionNoticeTool.INSTANCE.hasPermissions(this, permissions)) {
            CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(this, 111, getString(R.string.creative_permission_cannot_open_album), "CREATE_TYPE_OPEN_XIANGCE", permissions, new CreativePermissionNoticeTool.PermissionCallBack() {
                @Override
                public void onAgree() {
                    startBlackActivity(true);
                }

                @Override
                public void onDenyRequest() {
                    CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, R.string.creative_permission_cannot_open_album);
                }

                @Override
                public void onDenyRequestAndDontShow() {

                }
            });
        } else {
            startBlackActivity(true);
        }
    }

    /**
     * Saving the latest theme version clears the new-version badge on both header rows. If the
     * first-success notice is still visible when the theme pop closes, its hide countdown starts
     * then.
     */
    @Override
    public void clickTheme() {
        materialActorAdapter.cancelCollectionManagerMode();
        CreativeSprefUtil.putThemeVersion(themeVersion);
        materialHeaderInfo.setShowThemeNewVersion(false);
        materialBottomInfo.setShowThemeNewVersion(false);
        themeListPop = new ThemeListPop(this, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dataBinding.clNotice.getVisibility()==View.VISIBLE){
                    startDissmissCountDown();
                }
            }
        });
        new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateFromBottom).asCustom(themeListPop).show();
    }

    /**
     * The album opens the selector with request code 20001, in single-pick mode for backgrounds
     * and multi-pick otherwise. The canvas branch gets a fresh file path ending in .jpg for
     * backgrounds or .webp otherwise. In sound mode the canvas branch starts nothing.
     */
    private void startBlackActivity(boolean isAlbum) {
        String bgPath = getIntent().getStringExtra("bgPath");
        String suffix;
        if (currentType == 3) {
            suffix = ".jpg";
        } else {
            suffix = ".webp";
        }
        String picPath = CreateUtils.getUserMaterialsImagePath()
                + CreateConfigUtils.createUUId() + suffix;

        if (isAlbum) {//从相册选择图片
            String path = CreateUtils.getUserMaterialsImagePath();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (currentType == 3) {
                MultiImageSelectorV2.create().showCamera(false).single()
                        .setBgPath(bgPath).setPath(path).setTitle(roleName).setType(currentType).setWorkUid(curWorkUid)
                        .setLandscapeStage(isLandscapeStage)
                        .startToSketch(this, 20001);
            } else {
                MultiImageSelectorV2.create().showCamera(false).multi()
                        .setBgPath(bgPath).setPath(path).setTitle(roleName).setType(currentType).setWorkUid(curWorkUid)
                        .setLandscapeStage(isLandscapeStage).startToSketch(this, 20001);
            }
        } else {
            if (currentType == 2 || currentType == 1) {
                MelberixSketch.instance().goCanvasActorActivity(this, bgPath, picPath, roleName, isLandscapeStage);
            } else if (currentType == 3) {
                MelberixSketch.instance().goCanvasBackgroundActivity(this, picPath, isLandscapeStage);
            }
        }
    }

    @Override
    public void clickCanves() {
        materialActorAdapter.cancelCollectionManagerMode();
        if (currentType == 2 || currentType == 1) {
            CreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-画板", null);
        } else if (currentType == 3) {
            CreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-画板", null);
        }
        startBlackActivity(false);
    }

    private CountDownTimer countDownTimer;

    /**
     * The analytics limit flag is "1" once the recording cap is hit. When permission still has to
     * be asked, recording continues from onAgree or onRequestPermissionsResult instead of here.
     */
    @Override
    public void clickRecorder() {
        CreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-录音", CreativeReportParams.create().setLimitNumber(canRecord?"0":"1").map());
        if (!canRecord) {
            CreativeToastUtil.showDefaultShortToast(this, R.string.creative_audios_reach_limit);
            return;
        }
        if (!hasAvailableMemory) {
            CreativeToastUtil.showDefaultShortToast(this, R.string.creative_memory_reach_limit);
            return;
        }
        if (!checkRecordPermisson()) return;
        goRecord();
    }

    /**
     * The same recording cap and memory checks guard file upload; the toast text refers to the
     * upload limit.
     */
    @Override
    public void clickUpload() {
        if (!canRecord) {
            CreativeToastUtil.showDefaultShortToast(this, R.string.creative_upload_files_reach_limit);
            return;
        }
        if (!hasAvailableMemory) {
            CreativeToastUtil.showDefaultShortToast(this, R.string.creative_memory_reach_limit);
            return;
        }
        if (!checkMusicFilePermission()) return;
        UploadAudioActivity.goUploadSound(MaterialActivity.this, parentPath);
    }

    /**
     * A null argument means download all: each bean missing files is queued with all of its URLs,
     * and the header goes to 3, the bulk-download state. If nothing is missing, the header returns
     * to 0. A non-null bean is queued on its own. Download type is 2 for backgrounds and 1
     * otherwise.
     */
    @Override
    public void clickToDownloadCollection(MaterialActorBean manualDownload) {
        if (manualDownload == null) {
            boolean allDownloaded = true;
            for (MaterialActorBean data : collectMaterialDataList) {
                if (data.getResourcePathList().size() < data.getUrl().size()) {
                    allDownloaded = false;
                    notifyDownloadStatus(3);
                    ArrayList<DownloadImageItem> imageItemList = new ArrayList<>();
                    for (String imgUrl : data.getUrl()) {
                        DownloadImageItem imageItem = new DownloadImageItem(imgUrl, null, null);
                        imageItemList.add(imageItem);
                    }
                    // 下载类型：背景为2，角色为1
                    MaterialImageListData imageListData = new MaterialImageListData(String.valueOf(data.getId()), data.getName(),
                            currentType == 3 ? 2 : 1, imageItemList);
                    DownloadCollectionImageManager.INSTANCE.addMaterialImageData(imageListData);
                }
            }

            if (allDownloaded) {
                notifyDownloadStatus(0);
            }
        } else {
            ArrayList<DownloadImageItem> imageItemList = new ArrayList<>();
            for (String imgUrl : manualDownload.getUrl()) {
                DownloadImageItem imageItem = new DownloadImageItem(imgUrl, null, null);
                imageItemList.add(imageItem);
            }
            MaterialImageListData imageListData = new MaterialImageListData(String.valueOf(manualDownload.getId()), manualDownload.getName(),
                    currentType == 3 ? 2 : 1, imageItemList);
            DownloadCollectionImageManager.INSTANCE.addMaterialImageData(imageListData);
        }
    }

    /**
     * Switches every collection bean in or out of delete mode; leaving the mode also clears the
     * pending delete marks.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clickCollectManager(boolean selectMode) {
        for (MaterialActorBean data : collectMaterialDataList) {
            data.setCollectDeleteAble(selectMode);
        }

        if (!selectMode) {
            cancelSelectCollectionImages();
        }
        materialActorAdapter.notifyDataSetChanged();
    }

    private void cancelSelectCollectionImages() {
        for (MaterialActorBean data : collectMaterialDataList) {
            data.setDeleteSelect(false);
        }
    }

    /**
     * Removes the marked beans from disk storage (by id as Long), the collection list, the grid
     * list and the current selection. notifyChange refreshes the backpack count. When no
     * collection bean is left, the collection header switches to its empty state.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clickCollectDelete() {
        List<MaterialActorBean> deletedList = new ArrayList<>();
        for (MaterialActorBean data : new ArrayList<>(collectMaterialDataList)) {
            if (data.isDeleteSelect()) {
                deletedList.add(data);
            }
        }

        if (deletedList.size() == 0) {
            return;
        }

        List<Long> deletedIdList = new ArrayList<>();
        for (MaterialActorBean data : deletedList) {
            deletedIdList.add(Long.valueOf(data.getId()));
        }

        DownloadCollectionImageManager.INSTANCE.deleteImages(deletedIdList);
        collectMaterialDataList.removeAll(deletedList);
        mDatas.removeAll(deletedList);

        List<MaterialActorBean> list = selectDatas.get();
        if (list != null) {
            list.removeAll(deletedList);
            selectDatas.notifyChange();
        }
        if (collectMaterialDataList.isEmpty()) {
            // mDatas删除上述数据=> 显示空布局
            for (Object data : mDatas) {
                if (data instanceof MaterialCollectHeaderBean) {
                    ((MaterialCollectHeaderBean) data).setShowEmpty(true);
                    break;
                }
            }
        }
        materialActorAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the existing voice names plus the name of every bean in the grid, joined by ":". For
     * example, exitVoiceName "a" and beans "b" and "c" give "a:b:c".
     */
    private void goRecord() {
        StringBuilder recordStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(exitVoiceName)) {
            recordStringBuilder.append(exitVoiceName);
        }
        for (Object obj : mDatas) {
            if (obj instanceof MaterialActorBean) {
                MaterialActorBean bean = (MaterialActorBean) obj;
                if (recordStringBuilder.length() > 0) {
                    recordStringBuilder.append(":");
                }
                recordStringBuilder.append(bean.getName());
            }
        }
        RecordSoundActivity.goRecordSound(this, parentPath, recordStringBuilder.toString(), curWorkUid, workId);
    }

    /**
     * 检查权限
     */
    private boolean checkMusicFilePermission() {
        String permission = Manifest.permission.READ_MEDIA_AUDIO;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(this, REQUEST_STORAGE, getString(R.string.creative_permission_upload) ,"CREATE_TYPE_OPEN_LOCAL_MUSICE", new String[]{permission}, new CreativePermissionNoticeTool.PermissionCallBack() {
                @Override
                public void onAgree() {
                    UploadAudioActivity.goUploadSound(MaterialActivity.this, parentPath);
                }

                @Override
                public void onDenyRequest() {
                    CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, R.string.creative_permission_upload);
                }

                @Override
                public void onDenyRequestAndDontShow() {

                }
            });
            return false;
        }
    }

    /**
     * 检查权限
     */
    private boolean checkRecordPermisson() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(this, REQUEST_AUDIO, getString(R.string.creative_permission_cannot_record) , "CREATE_TYPE_RECORD_MUSIC", new String[]{Manifest.permission.RECORD_AUDIO}, new CreativePermissionNoticeTool.PermissionCallBack() {
                @Override
                public void onAgree() {
                    goRecord();
                }

                @Override
                public void onDenyRequest() {
                    CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, R.string.creative_permission_cannot_record);
                }

                @Override
                public void onDenyRequestAndDontShow() {
                }
            });
            return false;
        }
    }

    /**
     * Checks only free memory, not canRecord. The new MIDI file goes to
     * parentPath/record/<uuid>.mid, and the same uuid is passed as the editor's id beside the
     * colon-joined list of existing names.
     */
    @Override
    public void clickMidi() {

        CreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-MIDI", CreativeReportParams.create().setLimitNumber(canRecord?"0":"1").map());

        if (!hasAvailableMemory) {
            CreativeToastUtil.showDefaultShortToast(this, R.string.creative_memory_reach_limit);
            return;
        }
        StringBuilder recordStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(exitVoiceName)) {
            recordStringBuilder.append(exitVoiceName);
        }
        for (Object obj : mDatas) {
            if (obj instanceof MaterialActorBean) {
                MaterialActorBean bean = (MaterialActorBean) obj;
                if (recordStringBuilder.length() > 0) {
                    recordStringBuilder.append(":");
                }
                recordStringBuilder.append(bean.getName());
            }
        }
        String uuid = CreateConfigUtils.createUUId();
        CMMidiHelper.startCreateEditor(this, parentPath + "/record/" + uuid + ".mid", recordStringBuilder.toString(), CreativeSprefUtil.getMidiMode(), uuid);
    }

    /**
     * Finishes whichever flow asked for permission, keyed by request code: 111 for the album,
     * REQUEST_AUDIO for recording and REQUEST_STORAGE for upload. Each flow needs only the first
     * grant result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBlackActivity(true);
            } else {
                CreativeToastUtil.showDefaultShortToast(this, R.string.creative_permission_cannot_open_album);
            }
        } else if (requestCode == REQUEST_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goRecord();
            } else {
                CreativeToastUtil.showDefaultShortToast(this, R.string.creative_permission_cannot_record);
            }
        } else if (requestCode == REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UploadAudioActivity.goUploadSound(MaterialActivity.this, parentPath);
            } else {
                CreativeToastUtil.showDefaultShortToast(this, R.string.creative_permission_upload);
            }
        }
    }

    /**
     * Close and add both end the screen, but only add with a non-empty selection sets RESULT_OK.
     * Add with nothing picked finishes without setting a result. The count badge opens the
     * selection drawer instead.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_add) {
            if (v.getId() == R.id.tv_add) {
                if (currentType == 2 || currentType == 1) {
                    CreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-添加", null);
                } else if (currentType == 3) {
                    CreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-添加", null);
                } else if (currentType == 7) {
                    // For sound, the analytics value is the number of picked items.
                    CreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-添加", CreativeReportParams.create().setLimitNumber("" + selectDatas.get().size()).map());
                }
                List<MaterialActorBean> materialActorBeans = selectDatas.get();
                ArrayList<MaterialActorBean> resultData = new ArrayList<>();
                if (materialActorBeans == null || materialActorBeans.size() == 0) {
                    finish();
                } else {
                    for (int i = 0; i < materialActorBeans.size(); i++) {
                        // The beans are copied into an ArrayList so the extra can be put as a
                        // Serializable list.
                        resultData.add(materialActorBeans.get(i));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("actorBeans", resultData);
                    // The caller reads the chosen beans from "actorBeans".
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                if (currentType == 7) {
                    CreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-取消", null);
                }
                finish();
            }
        } else if (v.getId() == R.id.tv_num) {
            if (currentType == 2 || currentType == 1) {
                CreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-选择背包", null);
            } else if (currentType == 3) {
                CreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-选择背包", null);
            }
            // The drawer edits the same selectDatas, so its changes update the badge; the boolean
            // tells it whether the picker is in background mode.
            new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .hasStatusBarShadow(false)
                    .asCustom(new MaterialDrawerPop(this, selectDatas, currentType == 3 ? true : false))
                    .show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child result still saves a MIDI mode change. If the canvas was
        // opened on entry, the picker closes with it.
        if (resultCode != RESULT_OK) {
            if (requestCode == MidiPlayerActivity.REQUEST_CREATE && resultCode == MidiPlayerActivity.RESULT_MODE) {
                int mode = data.getIntExtra("mode", 1);
                CreativeSprefUtil.putMidiMode(mode);
            }
            if (!ConfigPageLoad.imageSourcesInput) {
                finish();
            }
            return;
        }
        // Canvas and album results are not returned through setResult. The ResultInfo is posted on
        // EventBus together with this work's uid, and the picker closes.
        if (requestCode == MelberixSketch.REQUEST_CODE || requestCode == 20001) {
            if (data != null) {
                Bundle b = data.getExtras();
                ResultInfo resultInfo = (ResultInfo) b.getSerializable("resultInfo");
                if (resultInfo != null) {
                    EventBus.getDefault().post(
                            new CreativeGetImagePathResultEvent(curWorkUid, new CreativeGetImagePathResult(resultInfo, currentType)));
                    finish();
                }
            }
        }

        // The recorder and upload screens return one bean under "record_data", which is passed
        // back as a one-item "actorBeans" list.
        if (requestCode == 6550 || requestCode == 6552) {
            MaterialActorBean materialActorBean = (MaterialActorBean) data.getSerializableExtra("record_data");
            Intent intent = new Intent();
            intent.putExtra("actorBeans", (Serializable) Collections.singletonList(materialActorBean));
            this.setResult(RESULT_OK, intent);
            finish();
        }
        // The MIDI mode from the editor is saved first, then a bean is built from the file's name,
        // id and extension and returned.
        if (requestCode == MidiPlayerActivity.REQUEST_CREATE) {
            MidiMaterialBean midiMaterialBean = (MidiMaterialBean) data.getSerializableExtra("midi_data");
            CreativeSprefUtil.putMidiMode(midiMaterialBean.getMode());
            MaterialActorBean materialActorBean = MaterialActorBean.parseFromMidiBean(midiMaterialBean.getName(), midiMaterialBean.getId(), midiMaterialBean.getExt());
            Intent intent = new Intent();
            intent.putExtra("actorBeans", (Serializable) Collections.singletonList(materialActorBean));
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Finishes with the uploaded beans only when the event's uid matches this work's uid, ignoring
     * case, and carries at least one bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(UploadImgEventWrapper uploadImgEvent) {
        if (uploadImgEvent == null) {
            return;
        }
        if (!TextUtils.isEmpty(uploadImgEvent.workUid)) {
            if (uploadImgEvent.workUid.equalsIgnoreCase(curWorkUid)) {
                UploadImgEvent actorEvent = uploadImgEvent.result;
                if (actorEvent != null) {
                    if (actorEvent.getActorBeans() != null && actorEvent.getActorBeans().size() != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("actorBeans", (Serializable) actorEvent.getActorBeans());
                        this.setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 复制并导入音频
     */
    @Override
    public void copyAndImportAudio(MaterialUploadBean materialBean) {
        if (TextUtils.isEmpty(materialBean.audioName)) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_ide_import_format_error));
            return;
        }
        if (!canRecord) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_over_max_record));
            return;
        }
        if (!hasAvailableMemory) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_memory_reach_limit));
            return;
        }
        if (currentType != 7) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_ide_import_tip));
            return;
        }

        AudioUploadHelper.moveFileToPath(materialBean, parentPath, getApplicationContext(), result -> {
            if (!result) {
                CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_ide_upload_failed));
                return;
            }
            MaterialActorBean bean = MaterialActorBean.createUploadBean(materialBean.audioName, materialBean.uuid, materialBean.extName);
            Intent intent = new Intent();
            intent.putExtra("actorBeans", (Serializable) Collections.singletonList(bean));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Audio previews played by the adapter are stopped whenever the screen leaves view, not only
     * on destroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (currentType == 7) {
            materialActorAdapter.stopMusicWhenDestroy();
        }
    }

    /**
     * Posts the closing visibility event, cancels the notice timer and drops the collection
     * download listener and EventBus subscription, so later callbacks no longer reach this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new CreateViewLevelVisibleEvent(952785, false));
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        DownloadCollectionImageManager.INSTANCE.setListener(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every exit path goes through here, so each one plays the slide-to-bottom animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.creative_exit_bottom);
    }

    //////////////// 主题素材功能
    private ThemeListPop themeListPop;
    /**
     * Starts from the saved version and is overwritten by the server value in getThemeVersion;
     * clickTheme saves it back.
     */
    private int themeVersion;

    /**
     * 主题素材更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewThemeActorAdd(ThemeActorMaterialUpdateEvent event) {
        updateHeader();
        if (currentType == 2 || currentType == 1) {
            addNewThemeMaterial(event.materialActorSubListBeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewThemeBgAdd(ThemeBgMaterialUpdateEvent event) {
        updateHeader();
        if (currentType == 3) {
            addNewThemeMaterial(event.materialActorSubListBeans);
        }
    }

    /**
     * 新主题素材下载了，更新主题素材
     */
    private void addNewThemeMaterial(List<MaterialActorSubListBean> materialActorSubListBeans) {
        try {
            // 主题大类在左侧列表中的位置
            int leftPos = 2;
            int startPos;
            if (materialsItemInfo != null) {
                startPos = indexRevertSparseMap.get(2);
            } else {
                startPos = 2;
            }
            List<Object> addData = new ArrayList<>();
            boolean hasTheme = false;
            for (int i = 0; i < leftBeans.size(); i++) {
                MaterialLeftBean bean = leftBeans.get(i);
                if (getString(R.string.creative_nemo_library_theme).equals(bean.name)) {
                    hasTheme = true;
                    break;
                }
            }
            if (!hasTheme) {
                MaterialLeftBean materialLeftBean = new MaterialLeftBean(getString(R.string.creative_nemo_library_theme), getLeftDrawableRes(getString(R.string.creative_nemo_library_theme)));
                if (materialsItemInfo != null) {
                    // With no package, theme becomes the first left item. For example, categories
                    // {10:1, 11:2} shift to {10:2, 11:3}, and -1 is set to 1.
                    leftBeans.add(1, materialLeftBean);
                } else {
                    leftBeans.add(0, materialLeftBean);
                    leftPos = 1;
                }
                materialLeftAdapter.resetSelection();
                materialLeftAdapter.notifyDataSetChanged();
                if (currentType == 3) {
                    Set<Map.Entry<Integer, Integer>> entrySet = idPositionBg.entrySet();
                    for (Map.Entry<Integer, Integer> integerIntegerEntry : entrySet) {
                        int oId = integerIntegerEntry.getKey();
                        int oPos = integerIntegerEntry.getValue();
                        if (oId != -2 && oId != -1) {
                            integerIntegerEntry.setValue(oPos + 1);
                        }
                    }
                    idPositionBg.put(-1, leftPos);
                } else {
                    Set<Map.Entry<Integer, Integer>> entrySet = idPositionActor.entrySet();
                    for (Map.Entry<Integer, Integer> integerIntegerEntry : entrySet) {
                        int oId = integerIntegerEntry.getKey();
                        int oPos = integerIntegerEntry.getValue();
                        if (oId != -1 && oId != -2) {
                            integerIntegerEntry.setValue(oPos + 1);
                        }
                    }
                    idPositionActor.put(-1, leftPos);
                }
            }

            for (int j = 0; j < materialActorSubListBeans.size(); j++) {
                MaterialActorSubListBean subListBean = materialActorSubListBeans.get(j);
                addData.add(subListBean.getName());
                List<MaterialActorBean> items = subListBean.getItems();
                for (MaterialActorBean actorBean : items) {
                    actorBean.setCategory_id(-1);
                    actorBean.setSelected(false);
                    addData.add(actorBean);
                }
            }

            mDatas.addAll(startPos, addData);

            updateIndex();
            materialActorAdapter.notifyDataSetChanged();
            dataBinding.rvMaterial.scrollToPosition(0);
            dataBinding.rvLeft.scrollToPosition(0);
            materialLeftAdapter.setSelection(1);

            showFirstThemeSuccess();
        } catch (Exception e) {

        }
    }

    /**
     * 基础素材
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseMaterialDownloadSuccess(BaseMaterialDownloadSuccessEvent event) {
        // Background and sound pickers merge the new base material; actor pickers only refresh the
        // header.
        updateHeader();
        addBaseCloudMaterial();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeDownloadStart(ThemeMaterialDownloadStartEvent event) {
        updateHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseMaterialDownloadError(BaseMaterialDownloadErrorEvent event) {
        updateHeader();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeMaterialDownloadError(ThemeMaterialDownloadErrorEvent event) {
        updateHeader();
    }

    /**
     * 加载后台的基础素材：背景，音效
     */
    private void addBaseCloudMaterial() {
        try {
            if (currentType == 3) {
                // 拓展新的基础素材  标准背景 本地背景等
                // 接在已有分类之后编号
                int startPos = leftBeans.size() + 1;
                List<Object> addData = new ArrayList<>();
                List<MaterialLeftBean> addLeftData = new ArrayList<>();
                List<MaterialActorSubListBean> cachedList = baseBackgroundStyle;
                baseBackgroundStyle = CreativeBaseMaterialUtils.getInstance().generateBaseBackgroundStyle();
                if (baseBackgroundStyle.size() > 0) {
                    List<MaterialActorSubListBean> arrayList = new ArrayList<>(baseBackgroundStyle);
                    if (cachedList != null) {
                        for (MaterialActorSubListBean cached : cachedList) {
                            for (int k = arrayList.size() - 1; k >= 0; k--) {
                                if (arrayList.get(k).getId() == cached.getId()) {
                                    arrayList.remove(k);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < arrayList.size(); i++) {
                        MaterialActorSubListBean bean = arrayList.get(i);
                        MaterialLeftBean localDefaultLeftBean = new MaterialLeftBean(bean.getName(), getLeftDrawableRes(bean.getName()));
                        addLeftData.add(localDefaultLeftBean);
                        int id = bean.getId();
                        idPositionBg.put(id, i + startPos);
                        addData.add("");

                        List<MaterialActorBean> items = bean.getItems();
                        for (MaterialActorBean actorBean : items) {
                            actorBean.setCategory_id(id);
                            addData.add(actorBean);
                        }
                    }
                    mDatas.addAll(mDatas.size() - 1, addData);

                    leftBeans.addAll(addLeftData);
                    updateIndex();
                    materialLeftAdapter.resetSelection();
                    materialLeftAdapter.notifyDataSetChanged();
                    materialActorAdapter.notifyDataSetChanged();
                }
            } else if (currentType == 7) {
                convertSoundData();
                materialLeftAdapter.notifyDataSetChanged();
                materialActorAdapter.notifyDataSetChanged();
                materialLeftAdapter.setSelection(1);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新索引
     */
    private void updateIndex() {
        try {
            int lastId = -999;
            indexSparseMap.clear();
            indexRevertSparseMap.clear();
            for (int i = 0; i < mDatas.size(); i++) {
                int startPos = i;
                Object object = mDatas.get(startPos);
                if (object instanceof MaterialActorBean) {
                    int category_id = ((MaterialActorBean) object).getCategory_id();
                    if (lastId != category_id) {
                        lastId = category_id;
                        int lastPos = startPos - 1;
                        if (lastPos >= 0 && lastPos < mDatas.size()) {
                            Object lastObject = mDatas.get(lastPos);
                            if (lastObject instanceof String) {
                                startPos = lastPos;
                            }
                        }
                        if (currentType == 1 || currentType == 2) {
                            indexSparseMap.put(startPos, idPositionActor.get(category_id)); // 记录当前大类对应矩阵中展示的position
                            indexRevertSparseMap.put(idPositionActor.get(category_id), startPos);
                        } else if (currentType == 3) {
                            indexSparseMap.put(startPos, idPositionBg.get(category_id)); // 记录当前大类对应矩阵中展示的position
                            indexRevertSparseMap.put(idPositionBg.get(category_id), startPos);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same precedence as initHeader (error 2, then downloading 1, else 0), but updates
     * the first loading row in place instead of adding one.
     */
    private void updateHeader() {
        for (int i = 0; i < mDatas.size(); i++) {
            Object data = mDatas.get(i);
            if (data instanceof MaterialDetailLoadingInfo) {
                if (ThemeMaterialDownloadQueueManager.getInstance().isError() || BaseMaterialDownloadManager.getInstance().isError()) {
                    ((MaterialDetailLoadingInfo)data).setDownlaodStatus(2);
                } else {
                    if (ThemeMaterialDownloadQueueManager.getInstance().isHasItemDownloading() || BaseMaterialDownloadManager.getInstance().isDownloading()) {
                        ((MaterialDetailLoadingInfo)data).setDownlaodStatus(1);
                    } else {
                        ((MaterialDetailLoadingInfo)data).setDownlaodStatus(0);
                    }
                }
                break;
            }
        }
    }

    /**
     * The request is tied to the activity lifecycle; on failure the saved version stays in
     * themeVersion and the badge is left unchanged.
     */
    private void getThemeVersion() {
        CreativeRetrofitManager.get().create(ThemeMaterialApiService.class).getThemeMaterialVersion()
                .compose(bindRxLifeCycle())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<ThemeMaterialVersionInfo>() {
                    @Override
                    protected void onSuccess(ThemeMaterialVersionInfo themeMaterialVersionInfo) {
                        if (themeMaterialVersionInfo != null) {
                            themeVersion = themeMaterialVersionInfo.getMaterial_version();
                            updateVersion();
                        }
                    }

                    @Override
                    protected void onFailure(String code, String message) {

                    }

                    @Override
                    protected void onNetError(String code, String message) {

                    }
                });
    }

    private void updateVersion() {
        // The new-theme badge shows only when the server version is higher than the one clickTheme
        // last saved.
        if (themeVersion > CreativeSprefUtil.getThemeVersion()) {
            materialHeaderInfo.setShowThemeNewVersion(true);
            materialBottomInfo.setShowThemeNewVersion(true);
        } else {
            materialHeaderInfo.setShowThemeNewVersion(false);
            materialBottomInfo.setShowThemeNewVersion(false);
        }
    }

    /**
     * Shows the notice at most once, guarded by a saved flag. If the theme pop is open, the
     * countdown waits for the pop's dismiss listener instead.
     */
    private void showFirstThemeSuccess() {
        if(CreativeSprefUtil.isThemeSuccessShowed()){
            return;
        }
        CreativeSprefUtil.showThemeSuccess();
        dataBinding.clNotice.setVisibility(View.VISIBLE);
        if(themeListPop==null||!themeListPop.isShow()){
            startDissmissCountDown();
        }
    }

    private void startDissmissCountDown() {
        if(countDownTimer==null){
            // A single 5-second timer is reused; calling again cancels and restarts it, so the
            // notice hides 5 seconds after the latest call. The field is cleared when the timer
            // fires.
            countDownTimer =  new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    countDownTimer = null;
                    dataBinding.clNotice.setVisibility(View.GONE);
                }
            };
        }else{
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }


}
