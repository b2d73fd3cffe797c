/*
 * Loads every image from the media store once in onCreate and groups the images into an all-images
 * folder plus one folder per parent directory. The grid shows one folder at a time. resultList
 * holds the selected paths, and the grid adapter is resynced from a copy of it whenever the folder
 * changes or the preview reports a new selection. Taps arrive through the adapter's listener
 * callbacks. EventBus events from the preview either update resultList or close the page, and each
 * is accepted only when its workUid matches the one this page was opened with.
 */
package com.dranorel.creativecenter.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.adpater.ImageGridAdapterV2;
import com.dranorel.creativecenter.customview.ChooseImageFolderListView;
import com.dranorel.creativecenter.event.UpdateResulListEventWrapper;
import com.dranorel.creativecenter.event.UploadImgEventWrapper;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.dranorel.creativestore.bean.Folder;
import com.dranorel.creativestore.bean.Image;
import com.nemo.commonui.BaseNemoUIActivity;
import com.nemo.commonui.xpopup.XPopup;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从相册选图片作为造型或背景：按文件夹浏览，点图进入预览页（UploadImgPreviewActivity），
 * 预览页保存后（UploadImgEventWrapper）与素材页一起关闭。选项由 MultiImageSelectorV2 传入。
 */
public class MultiImageSelectorActivityV2 extends BaseNemoUIActivity implements ImageGridAdapterV2.OnItemChooseListener {
    /**
     * Selected paths in the order they were picked; this same instance is handed to the adapter's
     * constructor and is only mutated, never reassigned.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    /**
     * After loadImages, index 0 is always the all-images folder, followed by the directory
     * folders.
     */
    private final ArrayList<Folder> folders = new ArrayList<>();
    private ImageGridAdapterV2 adapter;
    private TextView tvCategory;
    /**
     * True when select_count_mode is 1 or missing; any other value means single choice.
     */
    private boolean isMulti;
    /**
     * Defaults to 9 when the extra is absent.
     */
    private int maxCount;
    /**
     * Events that carry a different workUid are ignored by both subscribers.
     */
    private String workUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CreativeStatusBarUtil.hideNavigationBar(this);
        setContentView(CreateConfigManager.getInstance().isPad ? R.layout.robotcreative_mis_activity_defaultv2_pad : R.layout.robotcreative_mis_activity_defaultv2);
        Intent intent = getIntent();
        isMulti = intent.getIntExtra("select_count_mode", 1) == 1;
        maxCount = intent.getIntExtra("max_select_count", 9);
        workUid = intent.getStringExtra("extra_work_uid");
        // Preselected paths are copied in before the adapter is built, so the first render already
        // marks them.
        if (intent.getStringArrayListExtra("default_list") != null) {
            resultList.addAll(intent.getStringArrayListExtra("default_list"));
        }
        // The grid gets 6 columns on pads and 4 on phones, chosen from the same isPad flag that
        // picked the layout above.
        adapter = new ImageGridAdapterV2(this, resultList, intent.getBooleanExtra("show_camera", false),
                CreateConfigManager.getInstance().isPad ? 6 : 4, this);
        // Selection indicators appear only in multi mode.
        adapter.showSelectIndicator(isMulti);
        adapter.setMaxCount(maxCount);
        ((GridView) findViewById(R.id.grid)).setAdapter(adapter);
        tvCategory = findViewById(R.id.category_btn);
        tvCategory.setOnClickListener(v -> {
            showFolders();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Must come after adapter and tvCategory are assigned, because it ends in showFolder,
        // which uses both; the media query runs here on the main thread.
        loadImages();
        // Registered once the page is built; each subscriber checks workUid before acting.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 相册图片按修改时间从新到旧；第一个文件夹为全部图片，其后按所在目录分组
     */
    private void loadImages() {
        // The all-images folder gets a null path, while directory folders store their absolute
        // path.
        Folder all = new Folder(getString(R.string.robotcreative_mis_folder_all), null);
        // LinkedHashMap keeps directories in first-seen order, and because rows arrive newest
        // first, the directory holding the newest image is listed first.
        Map<String, Folder> byDir = new LinkedHashMap<>();
        // Column 0 is the file path and column 1 the display name, matching the getString indexes
        // below.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        // query may return null, which the loop condition handles; try-with-resources closes a
        // non-null cursor even if an exception is thrown.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file no longer exists, are skipped, so folder counts
                // include only files present on disk.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                // The same Image object goes into both the all-images folder and its directory
                // folder.
                Image image = new Image(path, cursor.getString(1));
                all.images.add(image);
                // Example: /sdcard/DCIM/Camera/a.jpg joins the folder keyed by /sdcard/DCIM/Camera
                // and named Camera.
                File dir = new File(path).getParentFile();
                Folder folder = byDir.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new Folder(dir.getName(), dir.getAbsolutePath());
                    byDir.put(dir.getAbsolutePath(), folder);
                }
                folder.images.add(image);
            }
        }
        // Clearing first makes a repeat call rebuild the list instead of appending duplicates.
        folders.clear();
        folders.add(all);
        folders.addAll(byDir.values());
        // Opens on the all-images folder even when nothing was found, which gives an empty grid.
        showFolder(all);
    }

    private void showFolder(Folder folder) {
        tvCategory.setText(folder.name);
        // The adapter gets a copy, so the folder's own list is never changed through the adapter.
        adapter.setData(new ArrayList<>(folder.images));
        // The selection is pushed again after every data change, so marks match the images now
        // shown.
        adapter.reseetMSelectImage(new ArrayList<>(resultList));
    }

    private void showFolders() {
        ChooseImageFolderListView pop = new ChooseImageFolderListView(this, folders, tvCategory.getText().toString());
        pop.setItemClickListener((parent, view, position, id) -> {
            // position indexes folders directly, so the popup must list them in this same order.
            showFolder(folders.get(position));
            pop.dismiss();
        });
        new XPopup.Builder(this).asCustom(pop).show();
    }

    /**
     * 点图片进入预览；多选时带上已选的图片
     */
    @Override
    public void onItemClick(Image image, int position) {
        Intent preview = new Intent(this, UploadImgPreviewActivity.class);
        // Copies every launch extra, including extra_work_uid and the selection options, so the
        // preview works on the same work.
        preview.putExtras(getIntent());
        // In single mode the preview receives an empty list rather than the current choice.
        preview.putStringArrayListExtra("imgs", isMulti ? new ArrayList<>(resultList) : new ArrayList<>());
        preview.putExtra("chooseImg", image.path);
        startActivity(preview);
    }

    @Override
    public void onCoverClick() {
        // Also called from onItemSelect when multi mode is already at maxCount; the message embeds
        // maxCount.
        CreativeToastUtil.showDefaultShortToast(this, getString(R.string.robotcreative_mis_select_limit, maxCount));
    }

    /**
     * 勾选或取消；单选时替换已选，多选时最多 maxCount 张
     */
    @Override
    public void onItemSelect(Image image, int position) {
        // Tapping an already selected path deselects it in either mode.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
        } else if (!isMulti) {
            resultList.clear();
            resultList.add(image.path);
        } else if (resultList.size() < maxCount) {
            resultList.add(image.path);
        } else {
            onCoverClick();
            // Returning here skips adapter.select, so the tapped item stays unmarked.
            return;
        }
        // The adapter is told only after resultList has changed.
        adapter.select(image);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewBack(UpdateResulListEventWrapper wrapper) {
        // Events with no result or for another work are ignored; otherwise the preview's list
        // replaces the selection and the grid marks are redrawn.
        if (wrapper.result != null && TextUtils.equals(wrapper.workUid, workUid)) {
            resultList.clear();
            resultList.addAll(wrapper.result.result);
            adapter.reseetMSelectImage(new ArrayList<>(resultList));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImagesSaved(UploadImgEventWrapper wrapper) {
        // Closes this picker once the preview has saved images for the same work.
        if (TextUtils.equals(wrapper.workUid, workUid)) {
            finish();
        }
    }
}
