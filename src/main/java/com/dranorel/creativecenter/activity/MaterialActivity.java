/*
 * Shows a full-screen picker for sprite, style, background or sound materials of the current work
 * and returns the choice to the launcher as an "actorBeans" extra. A static jump method sets the
 * Intent action, onCreate maps it to currentType (1, 2, 3 or 7), and markDatas flattens the
 * dynamic library, theme and built-in categories into mDatas for the right grid and leftBeans for
 * the left list. index, indexRevert and the idPosition maps link grid rows and 1-based left
 * entries in both directions. Download and theme events splice rows into these shared lists, and
 * child screens report back through onActivityResult or bus events.
 */
package com.dranorel.creativecenter.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.model.ResultInfo;

import com.melberix.midi.CMMidiHelper;
import com.melberix.midi.MidiPlayerActivity;
import com.melberix.midi.bean.MidiMaterialBean;
import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.adpater.MaterialActorAdapter;
import com.dranorel.creativecenter.adpater.MaterialLeftAdapter;
import com.dranorel.creativecenter.base.BaseCreativeActivity;
import com.dranorel.creativecenter.bean.CreativeGetImagePathResult;
import com.dranorel.creativecenter.bean.MaterialDetailLoadingInfo;
import com.dranorel.creativecenter.bean.MaterialHeaderInfo;
import com.melberix.lunar.bean.MaterialLeftBean;
import com.melberix.creativecenter.bean.MaterialUploadBean;
import com.melberix.creativecenter.callback.CreativeLocalAudioMoveInterface;
import com.melberix.creativecenter.customview.CreativeWrapGridLayoutmanager;
import com.dranorel.creativecenter.customview.GridItemDecoration;
import com.dranorel.creativecenter.databinding.RobotcreativeActivityMaterialBinding;
import com.dranorel.creativecenter.event.BaseMaterialDownloadErrorEvent;
import com.dranorel.creativecenter.event.BaseMaterialDownloadSuccessEvent;
import com.dranorel.creativecenter.event.CreativeGetImagePathResultEvent;
import com.dranorel.creativecenter.event.ThemeActorMaterialUpdateEvent;
import com.dranorel.creativecenter.event.ThemeBgMaterialUpdateEvent;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadErrorEvent;
import com.dranorel.creativecenter.event.ThemeMaterialDownloadStartEvent;
import com.dranorel.creativecenter.event.UploadImgEvent;
import com.dranorel.creativecenter.event.UploadImgEventWrapper;
import com.dranorel.creativecenter.http.CommonSubcriber;
import com.dranorel.creativecenter.http.CreativeRetrofitManager;
import com.melberix.creativecenter.http.CreativeThreadTransformer;
import com.dranorel.creativecenter.pop.MaterialDrawerPop;
import com.dranorel.creativecenter.pop.ThemeListPop;
import com.melberix.creativecenter.service.ThemeMaterialApiService;
import com.melberix.creativecenter.utils.AudioUploadHelper;
import com.melberix.creativecenter.utils.CommonUtils;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativePermissionNoticeTool;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeSprefUtil;
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativecenter.utils.MultiImageSelectorV2;
import com.dranorel.creativecenter.utils.bcm.MaterialsDownloadManager;
import com.dranorel.creativecenter.utils.bcm.bean.Material;
import com.dranorel.creativecenter.utils.bcm.bean.MaterialsItemInfo;
import com.dranorel.creativecenter.utils.bcm.bean.NameUrlMap;
import com.dranorel.creativecenter.utils.down.BaseMaterialDownloadManager;
import com.dranorel.creativecenter.utils.down.ThemeMaterialDownloadQueueManager;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.CreativeReportParams;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.bean.MaterialActorListBean;
import com.dranorel.creativestore.bean.MaterialActorSubListBean;
import com.melberix.creativestore.bean.MaterialSoundBean;
import com.dranorel.creativestore.bean.MaterialSoundSubListBean;
import com.dranorel.creativestore.bean.ThemeMaterialVersionInfo;
import com.dranorel.creativestore.config.ConfigPageLoad;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.dranorel.creativestore.presenter.RobotCreateUtils;
import com.dranorel.creativestore.utils.CreativeBaseMaterialUtils;
import com.dranorel.creativestore.utils.CreativeThemeMaterialUtils;
import com.nemo.commonui.xpopup.XPopup;
import com.nemo.commonui.xpopup.enums.PopupAnimation;
import com.nemo.commonui.xpopup.enums.PopupPosition;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own callback target: it is passed to the grid adapter as the listener for the
 * adapter's click callbacks, handles clicks on the close, add and counter views, and receives
 * audio import requests through copyAndImportAudio.
 */
public class MaterialActivity extends BaseCreativeActivity
        implements MaterialActorAdapter.OnOtherListener, View.OnClickListener, CreativeLocalAudioMoveInterface {

    /**
     * Every view reference goes through this binding, so it must be set in onCreate before any
     * list or listener setup.
     */
    private RobotcreativeActivityMaterialBinding dataBinding;
    /**
     * Rows of the right grid, shared by reference with materialActorAdapter: a MaterialHeaderInfo
     * only in sound mode, one MaterialDetailLoadingInfo, String section titles (blank for
     * backgrounds), MaterialActorBean items, and materialBottomInfo last for sprites and
     * backgrounds. Code that changes it must also notify the adapter and keep index and
     * indexRevert in step.
     */
    private List<Object> mDatas = new ArrayList<>();
    /**
     * Maps a grid row to the 1-based left entry whose section starts there; the scroll listener
     * reads it when the first visible row is a title String.
     */
    private SparseIntArray index = new SparseIntArray();
    private MaterialsItemInfo materialsItemInfo;
    /**
     * Key for the dynamic library; when empty, no library config is read and no library entry
     * appears in either list.
     */
    private String materialsUrl;
    private String workId;
    /**
     * Built-in sprite categories, loaded on first use in markDatas and then reused by later
     * rebuilds.
     */
    private List<MaterialActorListBean> webViewActorStyleList;
    private List<MaterialActorSubListBean> webviewBackgroundStyleList;
    /**
     * Reverse of index: a 1-based left entry mapped to the grid row that a tap scrolls to.
     * SparseIntArray.get returns 0 for a missing entry, which scrolls to the top.
     */
    private SparseIntArray indexRevert = new SparseIntArray();
    private List<MaterialLeftBean> leftBeans = new ArrayList<>();
    /**
     * Category id to 1-based left entry for sprite and style rows; -2 marks the dynamic library
     * and -1 the theme section. The scroll listener and updateIndex look up every bean's category
     * id here.
     */
    private HashMap<Integer, Integer> idPositionActor = new HashMap<>();
    /**
     * Same mapping for backgrounds; addBaseCloudMaterial also checks its keys to skip categories
     * that are already shown.
     */
    private HashMap<Integer, Integer> idPositionBg = new HashMap<>();
    /**
     * Same mapping for sounds; it is read by the scroll listener but not by updateIndex.
     */
    private HashMap<Integer, Integer> idPositionSound = new HashMap<>();
    /**
     * Current selection, shared with the adapter and the drawer popup. The callback set in
     * onCreate rewrites the counter text whenever this field reports a change, and the add button
     * returns its contents.
     */
    private ObservableField<List<MaterialActorBean>> selectDatas = new ObservableField<>(new ArrayList<>());
    private MaterialLeftAdapter materialLeftAdapter;
    private MaterialActorAdapter materialActorAdapter;
    /**
     * Request codes for the record and storage permission prompts, matched again in
     * onRequestPermissionsResult; the album prompt uses the literal 111.
     */
    private int REQUEST_AUDIO = 55;
    private int REQUEST_STORAGE = 56;
    /**
     * 1 is sprite, 2 style, 3 background and 7 sound, set from the Intent action; it stays 0 for a
     * missing or unknown action, and markDatas then builds nothing.
     */
    private int currentType;
    /**
     * Folder for this work's sounds; it is passed to the recorder and the uploader, and MIDI files
     * are written under its record subfolder.
     */
    private String parentPath;
    /**
     * Colon-separated names of the work's existing recordings; the number of names decides
     * canRecord.
     */
    private String exitRecordName;
    /**
     * Colon-separated names of existing sounds, put first in the name list handed to the recorder
     * and the MIDI editor.
     */
    private String exitVoiceName;
    private boolean canRecord = true; //true:能录音   false:不能录音
    /**
     * Set once in onCreate for sound mode; when false, recording, upload, MIDI creation and audio
     * import stop with a toast.
     */
    private boolean hasAvailableMemory = true;
    private boolean isLandscapeStage = false; // 舞台是否是横向的
    /**
     * Hides the first-theme notice after five seconds; null while no countdown is pending, and
     * cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Theme sprite and background sections, built on first use and reused by later rebuilds.
     */
    private List<MaterialActorSubListBean> themeActorStyle;
    private List<MaterialActorSubListBean> themeBackgroundStyle;
    /**
     * Starts as the last version the user has seen and is replaced by the server value from
     * getThemeVersion; clickTheme stores it as seen.
     */
    private int themeVersion;
    /**
     * Top row (added only in sound mode) and bottom row (added only for sprites and backgrounds)
     * of the grid; both carry the new-theme flag that updateVersion and clickTheme set.
     */
    private MaterialHeaderInfo materialHeaderInfo;
    private MaterialHeaderInfo materialBottomInfo;
    private String curWorkUid; // 当前作品的uid
    private ThemeListPop themeListPop;
    private String roleName;

    // 是否是pad上的布局
    private final boolean isPad = CreateConfigManager.getInstance().isPad;

    /**
     * @param activity
     * @param name        角色名称
     * @param requestCode 请求码
     * @param bgPath      当前正在使用的背景的路径
     */
    public static void jumpActorMaterial(Activity activity, String name, int requestCode, String CurWorkUId, String workId, String bgPath, String materialsUrl, boolean isLandscapeStage) {
        // Launches the picker in sprite mode (action "actor", type 1). The caller gets the chosen
        // beans in its onActivityResult under "actorBeans" with the given requestCode; bgPath
        // later reaches the canvas and album screens through startBlackActivity.
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("actor");
        intent.putExtra("name", name);
        intent.putExtra("workId", workId);
        intent.putExtra("workUid", CurWorkUId);
        intent.putExtra("bgPath", bgPath);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage", isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    /**
     * @param activity
     * @param name        角色名称
     * @param requestCode 请求码
     * @param bgPath      当前正在使用的背景的路径
     */
    public static void jumpStyleMaterial(Activity activity, String name, int requestCode, String CurWorkUId, String workId, String bgPath, String materialsUrl, boolean isLandscapeStage) {
        // Same extras as the sprite launcher but action "style", which becomes type 2; both types
        // share the sprite title, data source and upload handling.
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("style");
        intent.putExtra("name", name);
        intent.putExtra("workId", workId);
        intent.putExtra("workUid", CurWorkUId);
        intent.putExtra("bgPath", bgPath);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage", isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    public static void jumpBackgroundMaterial(Activity activity, String name, int requestCode, String CurWorkUId, String workId, String materialsUrl, boolean isLandscapeStage) {
        // Background mode (type 3). No bgPath extra is set, so startBlackActivity reads null for
        // it in this mode.
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("background");
        intent.putExtra("workId", workId);
        intent.putExtra("workUid", CurWorkUId);
        intent.putExtra("name", name);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage", isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }

    public static void jumpSoundMaterial(Activity activity, int requestCode, String path, String exitVoiceName, String exitRecordName, String CurWorkUId, String workId, String materialsUrl, boolean isLandscapeStage) {
        // Sound mode (type 7). No name extra is set; parentPath and the two colon-separated name
        // lists feed the recording limit and the recorder and MIDI launches.
        Intent intent = new Intent(activity, MaterialActivity.class);
        intent.setAction("sound");
        intent.putExtra("workUid", CurWorkUId);
        intent.putExtra("workId", workId);
        intent.putExtra("parentPath", path);
        intent.putExtra("exitVoiceName", exitVoiceName);
        intent.putExtra("exitRecordName", exitRecordName);
        intent.putExtra("materialsUrl", materialsUrl);
        intent.putExtra("isLandscapeStage", isLandscapeStage);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.creative_from_bottom, R.anim.creative_material_exit_top);
    }


    @Override
    protected void onRestart() {
        // Reapplies the dark status bar and hidden navigation bar each time the screen comes back
        // from the stopped state, matching what onCreate sets.
        super.onRestart();
        CreativeStatusBarUtil.setStatusBarDark(this, true, 0);
        CreativeStatusBarUtil.hideNavigationBar(this);
    }

    private void markDatas() {
        // Reads the dynamic library config for the current type from a path derived from
        // materialsUrl; types 1 and 2 share the actor config. An empty materialsUrl leaves
        // materialsItemInfo null, so the converters add no library section.
        if (!TextUtils.isEmpty(materialsUrl)) {
            switch (currentType) {
                case 1:
                case 2:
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
        // Then rebuilds mDatas, leftBeans and the index maps for the type. A parse failure for
        // sprites or backgrounds shows a toast and closes the screen; the sound branch has no such
        // guard.
        switch (currentType) {
            case 1:
            case 2:
                try {
                    // Caching the built-in list means later rebuilds reuse the same bean objects
                    // and their selection state.
                    if (webViewActorStyleList == null) {
                        webViewActorStyleList = CreativeBaseMaterialUtils.getInstance().generalWebViewActorStyle(MaterialActivity.this);
                    }
                    // Returns without touching mDatas when the list is null or empty, which leaves
                    // the grid empty.
                    convertActorData(webViewActorStyleList);
                } catch (Exception e) {
                    e.printStackTrace();
                    CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, getString(R.string.creative_material_analyze_failed));
                    finish();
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
                    CreativeToastUtil.showDefaultShortToast(MaterialActivity.this, getString(R.string.creative_material_analyze_failed));
                    finish();
                }
                break;
            case 7:
                convertSoundData();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read before the layout and data setup because currentType,
        // materialsUrl and isLandscapeStage steer markDatas, the grid and the later child
        // launches.
        isLandscapeStage = getIntent().getBooleanExtra("isLandscapeStage", false);
        materialHeaderInfo = new MaterialHeaderInfo(true);
        materialBottomInfo = new MaterialHeaderInfo(false);
        CreativeStatusBarUtil.setStatusBarDark(this, true, 0);
        // The stored version is the baseline; getThemeVersion may replace it once the server
        // answers.
        themeVersion = CreativeSprefUtil.getThemeVersion();
        CreativeStatusBarUtil.hideNavigationBar(this);
        materialsUrl = getIntent().getStringExtra("materialsUrl");
        workId = getIntent().getStringExtra("workId");
        curWorkUid = getIntent().getStringExtra("workUid");
        // A non-zero notch margin pads the whole window equally on the left and right.
        if (CreativeStoreConstants.NOTCHMARGIN != 0) {
            getWindow().getDecorView().setPadding(CreativeStoreConstants.NOTCHMARGIN, 0, CreativeStoreConstants.NOTCHMARGIN, 0);
        }
        dataBinding = DataBindingUtil.setContentView(this, R.layout.robotcreative_activity_material);
        dataBinding.setIsPad(isPad);
        String action = getIntent().getAction();
        roleName = getIntent().getStringExtra("name");

        // Tapping the notice or its success icon hides it at once, without cancelling any pending
        // countdown.
        dataBinding.clNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataBinding.clNotice.setVisibility(View.GONE);
            }
        });
        dataBinding.ivSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataBinding.clNotice.setVisibility(View.GONE);
            }
        });
        // The action picks the mode and the title; for sound it also reads the folder and name
        // lists and sets both limits.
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
                    parentPath = getIntent().getStringExtra("parentPath");
                    exitVoiceName = getIntent().getStringExtra("exitVoiceName");
                    exitRecordName = getIntent().getStringExtra("exitRecordName");
                    // Example: "a:b:c" splits into 3 names and keeps recording enabled, while 30
                    // or more names disable it. An empty or missing value leaves canRecord true.
                    if (!TextUtils.isEmpty(exitRecordName)) {
                        //exitRecordName 为已有声音的名称，用 : 间隔；数量达到 30 个后就不能再录制声音
                        canRecord = !(exitRecordName.split(":").length >= 30);
                    }
                    dataBinding.tvAdd.setBackgroundResource(R.drawable.creative_bg_rectangle_light_purple);
                    // Integer division drops the remainder, so any reported size below 1024*1024
                    // gives 0 and turns off recording, upload, MIDI creation and import.
                    hasAvailableMemory = CommonUtils.getAvailableInternalMemorySize() / (1024 * 1024) >= 1;
                    currentType = 7;
                    dataBinding.tvTitle.setText(getResources().getString(R.string.creative_nemo_ide_choose_audio));
                    break;
            }
        }
        // The binding gets the type before the data is built so the layout can switch per mode.
        dataBinding.setType(currentType);
        // Data is built before the adapters are created, and both adapters keep references to
        // mDatas and leftBeans, so later rebuilds only need a notify call.
        markDatas();
        initLeftRv();
        initRightRv();
        // The counter shows the selection size and changes only when selectDatas reports a
        // property change.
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
        // Registration is needed for the download, theme and image-result handlers below and is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        getThemeVersion();
        // When image source input is turned off in config, the canvas opens at once;
        // onActivityResult then closes this screen too if the canvas returns without a result.
        if (!ConfigPageLoad.imageSourcesInput)
            clickCanves();
    }

    private void initLeftRv() {
        // The left list is vertical; adapter positions are 0-based while selections and
        // indexRevert keys are 1-based, hence position + 1 in the tap handler.
        dataBinding.rvLeft.setLayoutManager(new LinearLayoutManager(MaterialActivity.this, RecyclerView.VERTICAL, false));
        materialLeftAdapter = new MaterialLeftAdapter(leftBeans);
        dataBinding.rvLeft.setAdapter(materialLeftAdapter);
        materialLeftAdapter.setOnItemClickListener(new MaterialLeftAdapter.OnItemChoose() {
            @Override
            public void onChoose(int position) {
                materialLeftAdapter.setSelection(position + 1);
                int offset = 0;
                // Example: tapping the first entry puts its section 100dp below the top, leaving
                // room for the rows above it; other entries land at the top edge.
                if (position == 0) {
                    offset = CreativeScreenUtils.dp2px(MaterialActivity.this, 100);
                }
                ((GridLayoutManager) dataBinding.rvMaterial.getLayoutManager()).scrollToPositionWithOffset(indexRevert.get(position + 1), offset);
            }
        });
        // Highlights the first entry before any scroll event arrives.
        materialLeftAdapter.setSelection(1);
    }

    private void initRightRv() {
        // Five columns, or four for sounds on a phone; the span lookup below returns the same
        // count so full-width rows fill exactly one line.
        int spanCount = 5;
        if (currentType == 7 && !isPad) {
            spanCount = 4;
        }
        GridLayoutManager gridLayoutManager = new CreativeWrapGridLayoutmanager(MaterialActivity.this, spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each bean takes one cell; titles, header, loading and bottom rows take the whole
                // row.
                if (mDatas.get(position) instanceof MaterialActorBean) {
                    return 1;
                } else {
                    if (currentType == 7 && !isPad) {
                        return 4;
                    }

                    return 5;
                }
            }
        });
        dataBinding.rvMaterial.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Keeps the left highlight in step with the grid: a title row is looked up in
                // index, a bean through its category id in the map for the current type, and any
                // other row leaves leftPosition at 0.
                int firstVisibleItemPosition = ((GridLayoutManager) dataBinding.rvMaterial.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < mDatas.size()) {
                    Object o = mDatas.get(firstVisibleItemPosition);
                    int leftPosition = 0;
                    if (o instanceof String) {
                        if (index.indexOfKey(firstVisibleItemPosition) != -1) {
                            leftPosition = index.get(firstVisibleItemPosition);
                        }
                    } else if (o instanceof MaterialActorBean) {
                        int category_id = ((MaterialActorBean) o).getCategory_id();
                        if (currentType == 1 || currentType == 2) {
                            leftPosition = idPositionActor.get(category_id);
                        } else if (currentType == 3) {
                            leftPosition = idPositionBg.get(category_id);
                        } else {
                            leftPosition = idPositionSound.get(category_id);
                        }
                    }
                    // 0 means no match, so the header and loading rows never move the highlight;
                    // the left list is scrolled using the 0-based position.
                    if (leftPosition > 0) {
                        materialLeftAdapter.setSelection(leftPosition);
                        dataBinding.rvLeft.scrollToPosition(leftPosition - 1);
                    }
                }
            }
        });
        dataBinding.rvMaterial.setLayoutManager(gridLayoutManager);
        dataBinding.rvMaterial.setNestedScrollingEnabled(true);
        dataBinding.rvMaterial.setHasFixedSize(true);
        dataBinding.rvMaterial.addItemDecoration(new GridItemDecoration(MaterialActivity.this, isPad ? 3 : 2));
        // Change animations are turned off so rows refreshed by notifyDataSetChanged are redrawn
        // in place without a fade.
        dataBinding.rvMaterial.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) dataBinding.rvMaterial.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter shares mDatas and selectDatas by reference and gets this activity as its
        // listener.
        materialActorAdapter = new MaterialActorAdapter(MaterialActivity.this, mDatas, selectDatas, this, currentType, dataBinding.rvMaterial, workId);
        // Recording is offered only when both the name limit and the memory check pass.
        materialActorAdapter.setCanRecordVoice(canRecord && hasAvailableMemory);
        dataBinding.rvMaterial.setAdapter(materialActorAdapter);
    }

    private void convertMaterialActorData(int leftCount) {
        // Adds the dynamic library as left entry leftCount with the course label and icon,
        // recording its start before any row is added, so index and indexRevert point at the
        // library's title row.
        MaterialLeftBean bean = new MaterialLeftBean(getString(R.string.creative_nemo_library_course), getLeftDrawableRes(getString(R.string.creative_nemo_library_course)));
        leftBeans.add(bean);
        idPositionActor.put(-2, leftCount);
        index.put(mDatas.size(), leftCount);
        indexRevert.put(leftCount, mDatas.size());
        if (materialsItemInfo != null) {
            List<Material> materialList = materialsItemInfo.getMaterialList();
            if (materialList != null) {
                // A single title row precedes all library items and is added only when the
                // material list is non-null.
                mDatas.add(getString(R.string.creative_nemo_library_materials));
                for (Material material : materialList) {
                    if (material.getNameUrlMap() != null) {
                        // The id is a random UUID hash, so it differs on every rebuild and does
                        // not match a bean built in an earlier session.
                        int id = UUID.randomUUID().hashCode();
                        //动态素材库资源的地址
                        List<String> urls = new ArrayList<>();
                        //已经下载好了的文件
                        List<String> doneUrls = new ArrayList<>();
                        MaterialActorBean materialActorBean = new MaterialActorBean();
                        materialActorBean.setId(id);
                        materialActorBean.setName(material.getName());
                        // The bean holds both lists before they are filled; the loop fills them in
                        // step, so the url and the local path at the same index describe the same
                        // file.
                        materialActorBean.setUrl(urls);
                        materialActorBean.setResourcePathList(doneUrls);
                        for (NameUrlMap nameUrlMap : material.getNameUrlMap()) {
                            String resourcePath = MaterialsDownloadManager.Companion.getResourcePath(nameUrlMap, MaterialsDownloadManager.Companion.getActorPath(materialsUrl));
                            doneUrls.add("file://" + resourcePath);
                            urls.add(nameUrlMap.getUrl());
                        }
                        materialActorBean.setCategory_id(-2);//动态素材库的分类
                        materialActorBean.setSelected(false);
                        mDatas.add(materialActorBean);
                    }
                }
            }
        }
    }

    private void converThemeActorData(int leftCount) {
        // Adds the theme section as left entry leftCount under category -1; each theme sub-list
        // contributes a title row followed by its items, all reset to unselected.
        MaterialLeftBean bean = new MaterialLeftBean(getString(R.string.creative_nemo_library_theme), getLeftDrawableRes(getString(R.string.creative_nemo_library_theme)));
        leftBeans.add(bean);
        idPositionActor.put(-1, leftCount);
        index.put(mDatas.size(), leftCount);
        indexRevert.put(leftCount, mDatas.size());
        // Built once per screen and reused when the grid is rebuilt.
        if (themeActorStyle == null) {
            themeActorStyle = CreativeThemeMaterialUtils.getInstance().generalThemeActorStyle();
        }
        for (int j = 0; j < themeActorStyle.size(); j++) {
            MaterialActorSubListBean subListBean = themeActorStyle.get(j);
            mDatas.add(subListBean.getName());
            ArrayList<MaterialActorBean> items = subListBean.getItems();
            for (MaterialActorBean materialActorBean : items) {
                materialActorBean.setCategory_id(-1);
                materialActorBean.setSelected(false);
                mDatas.add(materialActorBean);
            }
        }
    }

    private void convertMaterialBgData(int leftCount) {
        // Background counterpart of convertMaterialActorData: same -2 entry and bookkeeping, but a
        // blank title row and files under the scene folder.
        MaterialLeftBean bean = new MaterialLeftBean(getString(R.string.creative_nemo_library_course), getLeftDrawableRes(getString(R.string.creative_nemo_library_course)));
        leftBeans.add(bean);
        idPositionBg.put(-2, leftCount);
        index.put(mDatas.size(), leftCount);
        indexRevert.put(leftCount, mDatas.size());
        if (materialsItemInfo != null) {
            List<Material> materialList = materialsItemInfo.getMaterialList();
            if (materialList != null) {
                mDatas.add(" ");
                for (Material material : materialList) {
                    if (material.getNameUrlMap() != null) {
                        int id = UUID.randomUUID().hashCode();
                        //动态素材库资源的地址
                        List<String> urls = new ArrayList<>();
                        //已经下载好了的文件
                        List<String> doneUrls = new ArrayList<>();
                        MaterialActorBean materialActorBean = new MaterialActorBean();
                        materialActorBean.setId(id);
                        materialActorBean.setName(material.getName());
                        materialActorBean.setUrl(urls);
                        materialActorBean.setResourcePathList(doneUrls);
                        for (NameUrlMap nameUrlMap : material.getNameUrlMap()) {
                            String resourcePath = MaterialsDownloadManager.Companion.getResourcePath(nameUrlMap, MaterialsDownloadManager.Companion.getScenePath(materialsUrl));
                            doneUrls.add("file://" + resourcePath);
                            urls.add(nameUrlMap.getUrl());
                        }
                        materialActorBean.setCategory_id(-2);//动态素材库的分类
                        materialActorBean.setSelected(false);
                        mDatas.add(materialActorBean);
                    }
                }
            }
        }
    }

    private void converThemeBgData(int leftCount) {
        // Background counterpart of converThemeActorData, writing into idPositionBg instead.
        MaterialLeftBean bean = new MaterialLeftBean(getString(R.string.creative_nemo_library_theme), getLeftDrawableRes(getString(R.string.creative_nemo_library_theme)));
        leftBeans.add(bean);
        idPositionBg.put(-1, leftCount);
        index.put(mDatas.size(), leftCount);
        indexRevert.put(leftCount, mDatas.size());
        if (themeBackgroundStyle == null) {
            themeBackgroundStyle = CreativeThemeMaterialUtils.getInstance().generalThemeBackgroundStyle();
        }
        for (int i = 0; i < themeBackgroundStyle.size(); i++) {
            MaterialActorSubListBean subListBean = themeBackgroundStyle.get(i);
            mDatas.add(subListBean.getName());
            ArrayList<MaterialActorBean> items = subListBean.getItems();
            for (MaterialActorBean materialActorBean : items) {
                materialActorBean.setCategory_id(-1);
                materialActorBean.setSelected(false);
                mDatas.add(materialActorBean);
            }
        }
    }

    private int getLeftDrawableRes(String name) {
        // Picks the left icon by comparing the entry name with the localized category strings; any
        // other name gets the theme icon. Pattern and shape share the star icon, and music and
        // audio share the music icon.
        int resId = R.drawable.creative_selector_icon_material_theme;
        if (name.equals(getString(R.string.creative_nemo_library_course))) {
            resId = R.drawable.creative_selector_icon_material_course;
        } else if (name.equals(getString(R.string.creative_nemo_library_theme))) {
            resId = R.drawable.creative_selector_icon_material_theme;
        } else if (name.equals(getString(R.string.creative_nemo_library_sprite))) {
            resId = R.drawable.creative_selector_icon_material_roler;
        } else if (name.equals(getString(R.string.creative_nemo_library_interface))) {
            resId = R.drawable.creative_selector_icon_material_face;
        } else if (name.equals(getString(R.string.creative_nemo_library_promps))) {
            resId = R.drawable.creative_selector_icon_material_daoju;
        } else if (name.equals(getString(R.string.creative_nemo_library_animation))) {
            resId = R.drawable.creative_selector_icon_material_light;
        } else if (name.equals(getString(R.string.creative_nemo_ide_pattern)) || name.equals(getString(R.string.creative_nemo_library_shape))) {
            resId = R.drawable.creative_selector_icon_material_star;
        } else if (name.equals(getString(R.string.creative_nemo_library_life))) {
            resId = R.drawable.creative_selector_icon_material_life;
        } else if (name.equals(getString(R.string.creative_nemo_library_nature))) {
            resId = R.drawable.creative_selector_icon_material_nature;
        } else if (name.equals(getString(R.string.creative_nemo_library_game))) {
            resId = R.drawable.creative_selector_icon_material_game;
        } else if (name.equals(getString(R.string.creative_nemo_library_music)) || name.equals(getString(R.string.creative_nemo_library_audio))) {
            resId = R.drawable.creative_selector_icon_material_music;
        } else if (name.equals(getString(R.string.creative_nemo_library_sound_effect))) {
            resId = R.drawable.creative_selector_icon_material_sound;
        }
        return resId;
    }

    private void initHeader() {
        // Starts every rebuild: clears the grid and both index maps, adds the sound header in
        // sound mode, then one loading row. Error outranks downloading: if either download manager
        // reports an error the status is 2, else 1 while anything downloads, else 0.
        mDatas.clear();
        index.clear();
        indexRevert.clear();
        if (currentType == 7) {
            mDatas.add(materialHeaderInfo);
        }

        if (ThemeMaterialDownloadQueueManager.getInstance().isError() || BaseMaterialDownloadManager.getInstance().isError()) {
            mDatas.add(new MaterialDetailLoadingInfo(2));
        } else if (ThemeMaterialDownloadQueueManager.getInstance().isHasItemDownloading() || BaseMaterialDownloadManager.getInstance().isDownloading()) {
            mDatas.add(new MaterialDetailLoadingInfo(1));
        } else {
            mDatas.add(new MaterialDetailLoadingInfo(0));
        }
    }

    //角色
    private void convertActorData(List<MaterialActorListBean> sublist) {
        // Keeps the previous grid untouched when there are no built-in categories.
        if (sublist == null || sublist.size() == 0) {
            return;
        }
        mDatas.clear();
        index.clear();
        indexRevert.clear();
        // leftBeans is cleared here, not in initHeader, so the left list is rebuilt together with
        // the grid.
        leftBeans.clear();
        initHeader();
        // leftCount is the next free 1-based left entry. Example: with a library and a theme
        // section it reaches 3, so the built-in category at i = 1 becomes entry 4.
        int leftCount = 1;
        if (materialsItemInfo != null && materialsItemInfo.getMaterialList() != null && materialsItemInfo.getMaterialList().size() > 0) {
            //角色类型的动态素材库
            convertMaterialActorData(leftCount);
            leftCount++;
        }
        // The theme section is added only when the theme helper already holds sprite theme styles.
        if (CreativeThemeMaterialUtils.getInstance().themeAcotorStyle.size() > 0) {
            //角色类型的主题素材
            converThemeActorData(leftCount);
            leftCount++;
        }
        for (int i = 0; i < sublist.size(); i++){
            MaterialActorListBean bean = sublist.get(i);
            int id = bean.getId();
            MaterialLeftBean leftBean = new MaterialLeftBean(bean.getName(), getLeftDrawableRes(bean.getName()));
            leftBeans.add(leftBean);
            idPositionActor.put(id, leftCount + i);
            // index records the row where the category's first title will go, before that title is
            // added.
            index.put(mDatas.size(), leftCount + i);
            indexRevert.put(leftCount + i, mDatas.size());
            for (int j = 0; j < bean.getItems().size(); j++) {
                MaterialActorSubListBean subListBean = bean.getItems().get(j);
                mDatas.add(subListBean.getName());
                ArrayList<MaterialActorBean> items = subListBean.getItems();
                for (MaterialActorBean materialActorBean : items) {
                    // Built-in items take their category id for the left-list lookup; unlike
                    // library and theme items, their selected flag is kept.
                    materialActorBean.setCategory_id(id);
                    mDatas.add(materialActorBean);
                }
            }
        }
        // The bottom row closes the list, and addBaseCloudMaterial inserts new categories just
        // before it.
        mDatas.add(materialBottomInfo);
    }

    //背景
    private void convertBackGroundData(List<MaterialActorSubListBean> sublist) {
        if (sublist == null || sublist.size() == 0) {
            return;
        }
        mDatas.clear();
        index.clear();
        indexRevert.clear();
        leftBeans.clear();
        initHeader();
        int leftCount = 1;
        if (materialsItemInfo != null && materialsItemInfo.getMaterialList() != null && materialsItemInfo.getMaterialList().size() > 0) {
            //添加背景类型的动态素材库
            convertMaterialBgData(leftCount);
            leftCount++;
        }
        if (CreativeThemeMaterialUtils.getInstance().themeBackgroundStyle.size() > 0) {
            //添加背景类型的主题素材
            converThemeBgData(leftCount);
            leftCount++;
        }
        //添加背景通用内容
        List<MaterialActorSubListBean> bgList = new ArrayList<>(sublist);
        // bgList is a copy, so adding the base styles does not grow the cached
        // webviewBackgroundStyleList on every rebuild; the base styles themselves are fetched once
        // here and refreshed by addBaseCloudMaterial.
        if (baseBackgroundStyle == null) {
            baseBackgroundStyle = CreativeBaseMaterialUtils.getInstance().generateBaseBackgroundStyle();
        }
        if (baseBackgroundStyle.size() > 0) {
            bgList.addAll(baseBackgroundStyle);
        }

        for (int i = 0; i < bgList.size(); i++) {
            MaterialActorSubListBean bean = bgList.get(i);
            MaterialLeftBean leftBean = new MaterialLeftBean(bean.getName(), getLeftDrawableRes(bean.getName()));
            leftBeans.add(leftBean);
            int id = bean.getId();
            idPositionBg.put(id, i + leftCount);
            mDatas.add(" ");//背景类型此处不添加文案。
            // The blank title is added first, so here index and indexRevert point at the
            // category's first item rather than at its title row as for sprites.
            index.put(mDatas.size(), i + leftCount);
            indexRevert.put(i + leftCount, mDatas.size());
            ArrayList<MaterialActorBean> items = bean.getItems();
            for (MaterialActorBean materialActorBean : items) {
                materialActorBean.setCategory_id(id);
                mDatas.add(materialActorBean);
            }
        }
        mDatas.add(materialBottomInfo);
    }

    //声音
    private void convertSoundData() {
        // Rebuilds the sound grid: header and loading rows, an optional library entry, then one
        // entry per base sound category with an empty title row and its sounds wrapped as
        // MaterialActorBean. No bottom row is added in sound mode. addBaseCloudMaterial also calls
        // this when sounds finish downloading.
        mDatas.clear();
        index.clear();
        indexRevert.clear();
        leftBeans.clear();
        initHeader();
        int leftCount = 1;
        if (materialsItemInfo != null && materialsItemInfo.getMaterialList() != null && materialsItemInfo.getMaterialList().size() > 0) {
            //添加声音类型的动态素材库
            convertMaterialSoundData(leftCount);
            leftCount++;
        }
        List<MaterialSoundSubListBean> gset = CreativeBaseMaterialUtils.getInstance().generateBaseSoundStyle();
        // With no base sound categories, the grid keeps only the header, loading and library rows.
        if (gset.size() <= 0) return;
        for (int i = 0; i < gset.size(); i++) {
            MaterialSoundSubListBean bean = gset.get(i);
            MaterialLeftBean leftBean = new MaterialLeftBean(bean.getName(), getLeftDrawableRes(bean.getName()));
            leftBeans.add(leftBean);
            int id = bean.getId();
            idPositionSound.put(id, i + leftCount);
            // Recorded before the empty title is added, so the entry points at the title row.
            index.put(mDatas.size(), i + leftCount);
            indexRevert.put(i + leftCount, mDatas.size());
            mDatas.add("");
            ArrayList<MaterialSoundBean> items = bean.getItems();
            for (MaterialSoundBean soundBean : items) {
                MaterialActorBean materialActorBean = new MaterialActorBean(soundBean);
                materialActorBean.setCategory_id(id);
                mDatas.add(materialActorBean);
            }
        }
    }

    private void convertMaterialSoundData(int leftCount) {
        // Sound counterpart of the library converters; it adds no title row, so the index entry
        // points at the first library item.
        MaterialLeftBean bean = new MaterialLeftBean(getString(R.string.creative_nemo_library_course), getLeftDrawableRes(getString(R.string.creative_nemo_library_course)));
        leftBeans.add(bean);
        idPositionSound.put(-2, leftCount);
        index.put(mDatas.size(), leftCount);
        indexRevert.put(leftCount, mDatas.size());
        if (materialsItemInfo != null) {
            List<Material> materialList = materialsItemInfo.getMaterialList();
            if (materialList != null) {
                for (Material material : materialList) {
                    if (material.getNameUrlMap() != null) {
                        int id = UUID.randomUUID().hashCode();
                        List<String> urls = new ArrayList<>();
                        List<String> doneUrls = new ArrayList<>();
                        MaterialActorBean materialActorBean = new MaterialActorBean();
                        materialActorBean.setId(id);
                        materialActorBean.setName(material.getName());
                        materialActorBean.setUrl(urls);
                        materialActorBean.setResourcePathList(doneUrls);
                        for (NameUrlMap nameUrlMap : material.getNameUrlMap()) {
                            String resourcePath = MaterialsDownloadManager.Companion.getResourcePath(nameUrlMap, MaterialsDownloadManager.Companion.getAudioPath(materialsUrl));
                            doneUrls.add("file://" + resourcePath);
                            urls.add(nameUrlMap.getUrl());
                            //根据 url 取后缀名
                            if (nameUrlMap.getUrl() != null) {
                                // Takes the text after the last dot as the extension. Example: a
                                // URL ending in "clip.mp3" gives "mp3"; a trailing dot or a dot at
                                // index 0 sets nothing. With several files, the last one that has
                                // an extension wins.
                                int dotIndex = nameUrlMap.getUrl().lastIndexOf(".");
                                if (dotIndex > 0 && nameUrlMap.getUrl().length() > dotIndex + 1) {
                                    materialActorBean.setExt(nameUrlMap.getUrl().substring(dotIndex + 1));
                                }
                            }
                        }
                        materialActorBean.setCategory_id(-2);//动态素材库的分类
                        mDatas.add(materialActorBean);
                    }
                }
            }
        }
    }

    @Override
    public void clickAlubm() {
        // Logs the upload tap for sprite and background modes; sound mode logs nothing here.
        switch (currentType) {
            case 1:
            case 2:
                RobotCreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-上传", null);
                break;
            case 3:
                RobotCreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-上传", null);
                break;
            case 7:
                break;
        }
        CreativePermissionNoticeTool.PermissionCallBack callback = new CreativePermissionNoticeTool.PermissionCallBack() {
            @Override
            public void onAgree() {
                startBlackActivity(true);
            }

            @Override
            public void onDenyRequest() {
                Toast.makeText(MaterialActivity.this, R.string.creative_permission_cannot_open_album, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenyRequestAndDontShow() {

            }
        };
        // With both storage permissions already granted, the album opens at once; otherwise the
        // prompt runs with request code 111, and both the callback's onAgree and the 111 branch of
        // onRequestPermissionsResult open the album after a grant.
        if (CreativePermissionNoticeTool.INSTANCE.hasPermissions(MaterialActivity.this, permissions)) {
            startBlackActivity(true);
        } else {
            CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(MaterialActivity.this, 111, getString(R.string.creative_permission_cannot_open_album), "CREATE_TYPE_OPEN_XIANGCE",
                    permissions, callback);
        }
    }

    @Override
    public void clickTheme() {
        // Opening the theme list marks the fetched version as seen and clears the new-version flag
        // on both rows.
        CreativeSprefUtil.putThemeVersion(themeVersion);
        materialHeaderInfo.setShowThemeNewVersion(false);
        materialBottomInfo.setShowThemeNewVersion(false);
        // If the first-theme notice is still visible when the list closes, its five-second
        // countdown restarts, because showFirstThemeSuccess skips the countdown while this list is
        // showing.
        themeListPop = new ThemeListPop(this, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dataBinding.clNotice.getVisibility() == View.VISIBLE) {
                    //提示仍在显示时，重新开始计时隐藏
                    startDissmissCountDown();
                }
            }
        });
        // Back closes the list, touches outside it do not, and it slides in from the bottom.
        new XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.TranslateFromBottom)
                .asCustom(themeListPop)
                .show();
    }

    private void startBlackActivity(boolean isXiangce) {
        // bgPath is null in background mode because jumpBackgroundMaterial sets no such extra.
        String bgPath = getIntent().getStringExtra("bgPath");
        // Backgrounds are saved as .jpg and sprites and styles as .webp; the file name is a fresh
        // UUID in the user materials folder and is used only by the canvas branch.
        String fileType = currentType == 3 ? ".jpg" : ".webp";
        final String filePath = RobotCreateUtils.getUserMaterialsImagePath() + CreateConfigUtils.createUUId() + fileType;
        if (isXiangce) {
            String fileRoot = RobotCreateUtils.getUserMaterialsImagePath();
            File file = new File(fileRoot);
            // The album writes into this folder, so it is created first when missing.
            if (!file.exists()) {
                file.mkdirs();
            }
            // Backgrounds allow picking a single image, other modes several; both paths use
            // request code 20001, which onActivityResult handles together with the sketch result.
            if (currentType == 3) {
                //非批量导入
                MultiImageSelectorV2.create()
                        .showCamera(false)
                        .single()
                        .setBgPath(bgPath)
                        .setPath(fileRoot)
                        .setTitle(roleName)
                        .setType(currentType)
                        .setWorkUid(curWorkUid)
                        .setLandscapeStage(isLandscapeStage)
                        .startToSketch(MaterialActivity.this, 20001);

            } else {
                //批量导入
                MultiImageSelectorV2.create()
                        .showCamera(false)
                        .multi()
                        .setBgPath(bgPath)
                        .setPath(fileRoot)
                        .setTitle(roleName)
                        .setType(currentType)
                        .setWorkUid(curWorkUid)
                        .setLandscapeStage(isLandscapeStage)
                        .startToSketch(MaterialActivity.this, 20001);

            }
        } else {
            // Sprite and style open the actor canvas over the current background, background opens
            // the background canvas, and sound mode opens nothing.
            if (currentType == 1 || currentType == 2) {
                MelberixSketch.instance().goCanvasActorActivity(MaterialActivity.this, bgPath, filePath, roleName, isLandscapeStage);
            } else if (currentType == 3) {
                MelberixSketch.instance().goCanvasBackgroundActivity(MaterialActivity.this, filePath, isLandscapeStage);
            }
        }
    }

    @Override
    public void clickCanves() {
        // Logs per mode, then opens the canvas; onCreate also calls this directly when image
        // source input is off.
        switch (currentType) {
            case 1:
            case 2:
                RobotCreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-画板", null);
                break;
            case 3:
                RobotCreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-画板", null);
                break;
            case 7:
                break;
        }
        startBlackActivity(false);
    }

    @Override
    public void clickRecorder() {
        //声音子模块
        RobotCreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-录音", CreativeReportParams.create().setLimitNumber(canRecord ? "0" : "1").map());
        // Checks run in order: name limit, memory, then record permission; a missing permission
        // starts a prompt whose grant later calls goRecord.
        if (!canRecord) {//达到最大录音数量,禁止录音.
            Toast.makeText(MaterialActivity.this, R.string.creative_audios_reach_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasAvailableMemory) {//达到最小剩余内存限制,禁止录音.
            Toast.makeText(MaterialActivity.this, R.string.creative_memory_reach_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkRecordPermisson()) {
            return;
        }
        goRecord();
    }

    @Override
    public void clickUpload() {
        // Uploads share the recording name limit held in canRecord.
        if (!canRecord) {
            Toast.makeText(MaterialActivity.this, R.string.creative_upload_files_reach_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasAvailableMemory) {//达到最小剩余内存限制,禁止导入.
            Toast.makeText(MaterialActivity.this, R.string.creative_memory_reach_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkFilePermission()) {
            return;
        }
        UploadAudioActivity.goUploadSound(MaterialActivity.this, parentPath);
    }

    private void goRecord() {
        // Builds a colon-joined list of known sound names: exitVoiceName first, then every bean in
        // the grid, including library and built-in sounds. Example: exitVoiceName "a:b" with grid
        // sounds "c" and "d" gives "a:b:c:d".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(exitVoiceName)) {
            builder.append(exitVoiceName);
        }
        for (Object item : mDatas) {
            if (item instanceof MaterialActorBean) {
                MaterialActorBean bean = (MaterialActorBean) item;
                if (builder.length() > 0) {
                    builder.append(":");
                }
                builder.append(bean.getName());
            }
        }
        RecordSoundActivity.goRecordSound(MaterialActivity.this, parentPath, builder.toString(), curWorkUid, workId);
    }

    private boolean checkFilePermission() {
        // Returns true only when the read permission is already granted; otherwise it starts the
        // prompt under REQUEST_STORAGE and returns false, and the upload resumes from onAgree or
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(MaterialActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        }
        CreativePermissionNoticeTool.PermissionCallBack callback = new CreativePermissionNoticeTool.PermissionCallBack() {
            @Override
            public void onAgree() {
                UploadAudioActivity.goUploadSound(MaterialActivity.this, parentPath);
            }

            @Override
            public void onDenyRequest() {
                Toast.makeText(MaterialActivity.this, R.string.creative_permission_upload, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenyRequestAndDontShow() {

            }
        };
        CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(MaterialActivity.this, REQUEST_STORAGE, getString(R.string.creative_permission_upload), "CREATE_TYPE_OPEN_LOCAL_MUSICE",
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, callback);
        return false;
    }

    private boolean checkRecordPermisson() {
        // Same pattern for RECORD_AUDIO under REQUEST_AUDIO, resuming with goRecord after a grant.
        if (ContextCompat.checkSelfPermission(MaterialActivity.this, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        }
        CreativePermissionNoticeTool.PermissionCallBack callback = new CreativePermissionNoticeTool.PermissionCallBack() {
            @Override
            public void onAgree() {
                goRecord();
            }

            @Override
            public void onDenyRequest() {
                Toast.makeText(MaterialActivity.this, R.string.creative_permission_cannot_record, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDenyRequestAndDontShow() {

            }
        };
        CreativePermissionNoticeTool.INSTANCE.checkPermissionInOrigin(MaterialActivity.this, REQUEST_AUDIO, getString(R.string.creative_permission_cannot_record),
                "CREATE_TYPE_RECORD_MUSIC", new String[]{Manifest.permission.RECORD_AUDIO}, callback);
        return false;
    }

    @Override
    public void clickMidi() {
        //声音子模块
        RobotCreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-MIDI", CreativeReportParams.create().setLimitNumber(canRecord ? "0" : "1").map());
        // MIDI creation checks only free memory, not the recording name limit.
        if (!hasAvailableMemory) {//达到最小剩余内存限制,禁止录音.
            Toast.makeText(MaterialActivity.this, R.string.creative_memory_reach_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        // Same name list as goRecord builds, handed to the MIDI editor.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(exitVoiceName)) {
            builder.append(exitVoiceName);
        }
        for (Object item : mDatas) {
            if (item instanceof MaterialActorBean) {
                MaterialActorBean bean = (MaterialActorBean) item;
                if (builder.length() > 0) {
                    builder.append(":");
                }
                builder.append(bean.getName());
            }
        }
        // One UUID names both the .mid file under parentPath/record and the MIDI item; the mode
        // last saved in preferences preselects the editor mode.
        String id = CreateConfigUtils.createUUId();
        CMMidiHelper.startCreateEditor(MaterialActivity.this, parentPath + "/record/" + id + ".mid", builder.toString(), CreativeSprefUtil.getMidiMode(), id);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each branch looks only at the first grant result; for the album prompt that is
        // WRITE_EXTERNAL_STORAGE, the first entry of permissions.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startBlackActivity(true);
            } else {
                Toast.makeText(MaterialActivity.this, R.string.creative_permission_cannot_open_album, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goRecord();
            } else {
                Toast.makeText(MaterialActivity.this, R.string.creative_permission_cannot_record, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UploadAudioActivity.goUploadSound(MaterialActivity.this, parentPath);
            } else {
                Toast.makeText(MaterialActivity.this, R.string.creative_permission_upload, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Close finishes without setResult, so the caller receives a cancelled result.
        if (v.getId() == R.id.iv_close) {
            if (currentType == 7) {
                RobotCreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-取消", null);
            }
            finish();
        } else if (v.getId() == R.id.tv_add) {
            switch (currentType) {
                case 1:
                case 2:
                    RobotCreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-添加", null);
                    break;
                case 3:
                    RobotCreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-添加", null);
                    break;
                case 7:
                    RobotCreativeCenterUtils.getInstance().sendEventLog("声音素材页", "声音素材-添加", CreativeReportParams.create().setLimitNumber("" + selectDatas.get().size()).map());
                    break;
            }

            // The selection is copied into an ArrayList so it can be placed as a Serializable
            // extra; a null or empty selection closes the screen without a result.
            List<MaterialActorBean> temp = selectDatas.get();
            ArrayList<MaterialActorBean> resutl = new ArrayList<>();
            if (temp == null || temp.size() == 0) {
                finish();
            } else {
                for (int i = 0; i < temp.size(); i++) {
                    resutl.add(temp.get(i));
                }
                Intent intent = new Intent();
                intent.putExtra("actorBeans", resutl);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v.getId() == R.id.tv_num) {
            switch (currentType) {
                case 1:
                case 2:
                    RobotCreativeCenterUtils.getInstance().sendEventLog("角色素材库", "角色-选择背包", null);
                    break;
                case 3:
                    RobotCreativeCenterUtils.getInstance().sendEventLog("背景素材库", "背景-选择背包", null);
                    break;
                case 7:
                    break;
            }
            //点击背包,选择作为新增后的播放和删除活动
            new XPopup.Builder(MaterialActivity.this)
                    .popupPosition(PopupPosition.Right)//右边
                    .hasStatusBarShadow(false)
                    .asCustom(new MaterialDrawerPop(MaterialActivity.this, selectDatas, currentType == 3))
                    .show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries materials back from a child screen.
        if (resultCode == RESULT_OK) {
            // Canvas and album results are not returned directly: the ResultInfo is posted as an
            // image-path event tagged with curWorkUid, and the screen closes without setResult.
            if (requestCode == MelberixSketch.REQUEST_CODE || requestCode == 20001) {
                if (data != null) {
                    ResultInfo resultInfo = (ResultInfo) data.getExtras().getSerializable("resultInfo");
                    if (resultInfo != null) {
                        EventBus.getDefault().post(new CreativeGetImagePathResultEvent(curWorkUid, new CreativeGetImagePathResult(resultInfo, currentType)));
                        finish();
                    }
                }
            } else if (requestCode == 6550 || requestCode == 6552) {
                MaterialActorBean materialActorBean = (MaterialActorBean) data.getSerializableExtra("record_data");
                Intent intent = new Intent();
                intent.putExtra("actorBeans", (Serializable) Collections.singletonList(materialActorBean));
                setResult(RESULT_OK, intent);
                finish();
            }
            // Checked apart from the chain above; a MIDI result saves the chosen mode for the next
            // launch and returns the new item as a one-item list.
            if (requestCode == MidiPlayerActivity.REQUEST_CREATE) {
                MidiMaterialBean midiMaterialBean = (MidiMaterialBean) data.getSerializableExtra("midi_data");
                CreativeSprefUtil.putMidiMode(midiMaterialBean.getMode());
                Intent intent = new Intent();
                intent.putExtra("actorBeans", (Serializable) Collections.singletonList(MaterialActorBean.parseFromMidiBean(midiMaterialBean.getName(), midiMaterialBean.getId(), midiMaterialBean.getExt())));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            // A MIDI screen closed with RESULT_MODE still records the last mode, defaulting to 1
            // when the extra is missing.
            if (requestCode == MidiPlayerActivity.REQUEST_CREATE && resultCode == MidiPlayerActivity.RESULT_MODE) {
                //更新上次使用的mode状态
                CreativeSprefUtil.putMidiMode(data.getIntExtra("mode", 1));
            }
            // When image source input is off, any non-OK child result also closes this screen, so
            // cancelling the canvas opened from onCreate returns straight to the caller.
            if (!ConfigPageLoad.imageSourcesInput)
                finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetImagePathResult(UploadImgEventWrapper wrapper) {
        // Delivered on the main thread. Only events whose work uid matches this screen's, ignoring
        // case, are accepted; a non-empty bean list is returned as the result and the screen
        // closes.
        if (wrapper == null) {
            return;
        }
        String curWorkUid = wrapper.workUid;
        if (TextUtils.isEmpty(curWorkUid) || !curWorkUid.equalsIgnoreCase(this.curWorkUid))
            return;
        UploadImgEvent event = wrapper.result;
        if (event == null || event.getActorBeans() == null || event.getActorBeans().size() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("actorBeans", (Serializable) event.getActorBeans());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void copyAndImportAudio(MaterialUploadBean bean) {
        // Checks run before any file work: a name is required, then the name limit, then memory,
        // and only sound mode may import.
        if (TextUtils.isEmpty(bean.audioName)) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_ide_import_format_error));
            return;
        }
        if (!canRecord) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_over_max_record));
            return;
        }
        if (!hasAvailableMemory) {
            Toast.makeText(MaterialActivity.this, getString(R.string.creative_memory_reach_limit), Toast.LENGTH_SHORT).show();
            return;
        }
        if (currentType != 7) {
            CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_ide_import_tip));
            return;
        }
        // The result is set and the screen closed only once the file move reports success.
        AudioUploadHelper.moveFileToPath(bean, parentPath, getApplicationContext(), result -> {
            if (!result) {
                CreativeToastUtil.showDefaultShortToast(this, getString(R.string.creative_nemo_ide_upload_failed));
                return;
            }
            // The bean is built from the upload's name, uuid and extension and returned as a
            // one-item list.
            MaterialActorBean materialActorBean = MaterialActorBean.createUploadBean(bean.audioName, bean.uuid, bean.extName);
            Intent intent = new Intent();
            intent.putExtra("actorBeans", (Serializable) Collections.singletonList(materialActorBean));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any sound preview when the screen leaves the foreground; only sound mode plays
        // previews here.
        if (currentType == 7) {
            materialActorAdapter.stopMusicWhenDestroy();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending countdown from hiding the notice after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so each one gets the slide-out-to-bottom animation.
        super.finish();
        overridePendingTransition(0, R.anim.creative_exit_bottom);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewThemeActorAdd(ThemeActorMaterialUpdateEvent event) {
        // The loading row is refreshed on every theme update, but rows are added only in sprite
        // and style modes; the background handler below does the same for type 3.
        updateHeader();
        if (currentType == 1 || currentType == 2) {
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

    private void addNewThemeMaterial(List<MaterialActorSubListBean> materialActorSubListBeans) {
        // Splices a newly downloaded theme section into both lists. Exceptions are swallowed,
        // leaving the lists as far as the steps got.
        try {
            //主题分类在左侧列表中的位置
            int themePosition = 2;
            //主题素材插入右侧列表的位置
            int insertIndex;
            // With a dynamic library, theme rows go where left entry 2 starts, right after the
            // library block. Otherwise they go at the fixed grid position 1, right after the
            // loading row.
            if (materialsItemInfo != null) {
                insertIndex = indexRevert.get(2);
            } else {
                insertIndex = 1;
            }
            List<Object> lastShow = new ArrayList<>();
            // The theme entry is added and positions shifted only when no left entry carries the
            // theme label yet; otherwise the new rows go in front of the existing theme rows.
            boolean needAdd = true;
            for (MaterialLeftBean bean : leftBeans) {
                if (getString(R.string.creative_nemo_library_theme).equals(bean.name)) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {

                MaterialLeftBean bean = new MaterialLeftBean(getString(R.string.creative_nemo_library_theme), getLeftDrawableRes(getString(R.string.creative_nemo_library_theme)));
                if (materialsItemInfo != null) {
                    // It goes after the library entry, or first when there is none. Example
                    // without a library: categories at entries 1 to 4 move to 2 to 5, and the
                    // theme takes entry 1.
                    leftBeans.add(1, bean);
                } else {
                    leftBeans.add(0, bean);
                    themePosition = 1;
                }

                materialLeftAdapter.resetSelection();
                materialLeftAdapter.notifyDataSetChanged();
                if (currentType == 3) {
                    // Only regular categories shift; the library (-2) keeps its entry and the
                    // theme (-1) is set to themePosition.
                    for (Map.Entry<Integer, Integer> entry : idPositionBg.entrySet()) {
                        if (entry.getKey() != -2 && entry.getKey() != -1) {
                            entry.setValue(entry.getValue() + 1);
                        }
                    }
                    idPositionBg.put(-1, themePosition);
                } else {
                    for (Map.Entry<Integer, Integer> entry : idPositionActor.entrySet()) {
                        if (entry.getKey() != -1 && entry.getKey() != -2) {
                            entry.setValue(entry.getValue() + 1);
                        }
                    }
                    idPositionActor.put(-1, themePosition);
                }

            }

            // Each sub-list adds its title row, then its items tagged -1 and unselected.
            for (int i = 0; i < materialActorSubListBeans.size(); i++) {
                MaterialActorSubListBean subListBean = materialActorSubListBeans.get(i);
                lastShow.add(subListBean.getName());
                ArrayList<MaterialActorBean> items = subListBean.getItems();
                for (MaterialActorBean materialActorBean : items) {
                    materialActorBean.setCategory_id(-1);
                    materialActorBean.setSelected(false);
                    lastShow.add(materialActorBean);
                }
            }

            mDatas.addAll(insertIndex, lastShow);
            // index and indexRevert are rebuilt from the new row order and the shifted id maps.
            updateIndex();
            materialActorAdapter.notifyDataSetChanged();
            // Both lists return to the top with the first entry highlighted, and the first-theme
            // notice may then appear.
            dataBinding.rvMaterial.scrollToPosition(0);
            dataBinding.rvLeft.scrollToPosition(0);
            materialLeftAdapter.setSelection(1);
            showFirstThemeSuccess();
        } catch (Exception e) {

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaseMaterialDownloadSuccess(BaseMaterialDownloadSuccessEvent event) {
        // A finished base download refreshes the loading row and adds new categories in background
        // or sound mode.
        updateHeader();
        addBaseCloudMaterial();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeDownloadStart(ThemeMaterialDownloadStartEvent event) {
        // Start events only refresh the loading row, as do the two error handlers below.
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

    private void addBaseCloudMaterial() {
        // Background mode inserts only categories whose ids are not yet in idPositionBg. Example:
        // with five left entries and two new categories, they become entries 6 and 7.
        try {
            // Numbering continues after the entries already in the left list.
            if (currentType == 3) {
                //接在已有分类之后编号
                int leftCount = leftBeans.size() + 1;
                List<Object> lastShow = new ArrayList<>();
                List<MaterialLeftBean> lastLeftB = new ArrayList<>();
                // The cached list is replaced with a fresh build, so later rebuilds include the
                // new categories.
                baseBackgroundStyle = CreativeBaseMaterialUtils.getInstance().generateBaseBackgroundStyle();
                if (baseBackgroundStyle.size() > 0) {
                    List<MaterialActorSubListBean> bgList = new ArrayList<>();
                    for (MaterialActorSubListBean styleBean : baseBackgroundStyle) {
                        if (!idPositionBg.containsKey(styleBean.getId())) {
                            bgList.add(styleBean);
                        }
                    }
                    for (int i = 0; i < bgList.size(); i++) {
                        MaterialActorSubListBean bean = bgList.get(i);
                        MaterialLeftBean leftBean = new MaterialLeftBean(bean.getName(), getLeftDrawableRes(bean.getName()));
                        lastLeftB.add(leftBean);
                        int id = bean.getId();
                        idPositionBg.put(id, i + leftCount);
                        lastShow.add("");//背景类型此处不添加文案。
                        ArrayList<MaterialActorBean> items = bean.getItems();
                        for (MaterialActorBean materialActorBean : items) {
                            materialActorBean.setCategory_id(id);
                            lastShow.add(materialActorBean);
                        }
                    }

                    // Inserting at size - 1 keeps materialBottomInfo as the last row.
                    mDatas.addAll(mDatas.size() - 1, lastShow);
                    leftBeans.addAll(lastLeftB);
                    updateIndex();
                    materialLeftAdapter.resetSelection();
                    materialLeftAdapter.notifyDataSetChanged();
                    materialActorAdapter.notifyDataSetChanged();
                }
            } else if (currentType == 7) {
                // Sound mode rebuilds its whole grid and left list instead of splicing; sprite and
                // style modes change nothing here.
                convertSoundData();
                materialLeftAdapter.notifyDataSetChanged();
                materialActorAdapter.notifyDataSetChanged();
                materialLeftAdapter.setSelection(1);
            }
        } catch (Exception e) {

        }
    }

    private void updateIndex() {
        // Rebuilds index and indexRevert by scanning mDatas: at each bean whose category id
        // differs from the previous bean's, it maps the row before it if that row is a title
        // String, otherwise the bean's own row, to the category's left entry. Only sprite, style
        // and background modes fill the maps.
        try {
            index.clear();
            indexRevert.clear();
            // Example: rows loading, "A", bean(7), bean(7), "B", bean(9), with ids 7 and 9 at
            // entries 1 and 2, give index {1:1, 4:2} and indexRevert {1:1, 2:4}; a second title
            // within the same category adds nothing.
            int preSubId = -999;
            for (int i = 0; i < mDatas.size(); i++) {
                Object o = mDatas.get(i);
                if (o instanceof MaterialActorBean) {
                    int category_id = ((MaterialActorBean) o).getCategory_id();
                    if (preSubId != category_id) {
                        preSubId = category_id;
                        int lastindex;
                        lastindex = i - 1;
                        if (lastindex >= 0 && lastindex < mDatas.size() && mDatas.get(lastindex) instanceof String) {
                            lastindex = i - 1;
                        } else {
                            lastindex = i;
                        }
                        if (currentType == 1 || currentType == 2) {
                            index.put(lastindex, idPositionActor.get(category_id));
                            indexRevert.put(idPositionActor.get(category_id), lastindex);
                        } else if (currentType == 3) {
                            index.put(lastindex, idPositionBg.get(category_id));
                            indexRevert.put(idPositionBg.get(category_id), lastindex);
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    private void updateHeader() {
        // Updates the status of the first loading row in place with the same rule as initHeader;
        // this method sends no adapter notification itself.
        for (Object o : mDatas) {
            if (o instanceof MaterialDetailLoadingInfo) {
                //说明当前页面是加载的状态标记
                if (ThemeMaterialDownloadQueueManager.getInstance().isError() || BaseMaterialDownloadManager.getInstance().isError()) {
                    ((MaterialDetailLoadingInfo) o).setDownlaodStatus(2);
                } else if (ThemeMaterialDownloadQueueManager.getInstance().isHasItemDownloading() || BaseMaterialDownloadManager.getInstance().isDownloading()) {
                    ((MaterialDetailLoadingInfo) o).setDownlaodStatus(1);
                } else {
                    ((MaterialDetailLoadingInfo) o).setDownlaodStatus(0);
                }
                break;
            }

        }
    }

    private void getThemeVersion() {
        // Fetches the latest theme version on a lifecycle-bound stream; on success updateVersion
        // compares it with the stored value, while failures and network errors keep the stored
        // baseline.
        CreativeRetrofitManager.get().create(ThemeMaterialApiService.class)
                .getThemeMaterialVersion()
                .compose(bindRxLifeCycle())
                .compose(CreativeThreadTransformer.create())
                .subscribe(new CommonSubcriber<ThemeMaterialVersionInfo>() {
                    @Override
                    protected void onSuccess(ThemeMaterialVersionInfo data) {
                        if (data != null) {
                            themeVersion = data.getMaterial_version();
                            updateVersion();
                        }
                    }

                    @Override
                    protected void onFailure(String code, String responseMessage) {
                    }

                    @Override
                    protected void onNetError(String code, String responseMessage) {
                    }
                });
    }

    private void updateVersion() {
        // Example: stored 3 and fetched 4 shows the new-version flag on both rows; after
        // clickTheme stores 4, a fetch of 4 clears it.
        if (themeVersion > CreativeSprefUtil.getThemeVersion()) {
            materialHeaderInfo.setShowThemeNewVersion(true);
            materialBottomInfo.setShowThemeNewVersion(true);
        } else {
            materialHeaderInfo.setShowThemeNewVersion(false);
            materialBottomInfo.setShowThemeNewVersion(false);
        }
    }

    private void showFirstThemeSuccess() {
        // The notice appears only once, tracked in preferences; its countdown starts now unless
        // the theme list is open, in which case the list's dismiss listener starts it.
        if (CreativeSprefUtil.isThemeSuccessShowed()) {
            return;
        }
        CreativeSprefUtil.showThemeSuccess();
        dataBinding.clNotice.setVisibility(View.VISIBLE);
        if (themeListPop == null || !themeListPop.isShow()) {
            startDissmissCountDown();
        }
    }

    private void startDissmissCountDown() {
        // One timer is reused: a new call cancels and restarts it, so the notice hides five
        // seconds after the latest call. The tick interval equals the total, so only onFinish does
        // any work.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Clearing the field lets the next call build a fresh timer.
                    countDownTimer = null;
                    dataBinding.clNotice.setVisibility(View.GONE);
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    /**
     * Shared base background categories, built on first use in convertBackGroundData and replaced
     * on each base download.
     */
    private List<MaterialActorSubListBean> baseBackgroundStyle; //背景通用的素材

    /**
     * Storage permissions checked before opening the album; onRequestPermissionsResult looks only
     * at the result for the first one.
     */
    public String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


}
