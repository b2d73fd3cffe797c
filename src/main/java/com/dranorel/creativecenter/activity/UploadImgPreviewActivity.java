/*
 * Shows one image full-screen and lets the user build a picked list of images, edit them in an
 * external sketch editor, and save them as materials. The intent supplies the picked paths (imgs),
 * the image on screen (chooseImg), the material type and the destination folders. The pick toggle,
 * the thumbnail taps and the editor results all change imgs, chooseImg and selectPostion together,
 * then redraw a row of nine thumbnail slots with translation animations. Editor output goes into a
 * private cache folder, and imgRecords maps each edited file back to its first original. Saving
 * copies or re-encodes every picked image into filePath and posts an UploadImgEventWrapper, while
 * the back button posts the list with original paths; the cache folder is deleted in onDestroy.
 */
package com.dranorel.creativecenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import cn.melberix.android.sketch.MelberixSketch;
import cn.melberix.android.sketch.model.ResultInfo;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.BlurringView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dranorel.creativecenter.R;
import com.melberix.creativecenter.customview.CreativeScaleImageView;
import com.dranorel.creativecenter.customview.UploadPreviewItemView;
import com.dranorel.creativecenter.event.UpdateResulListEvent;
import com.dranorel.creativecenter.event.UpdateResulListEventWrapper;
import com.dranorel.creativecenter.event.UploadImgEvent;
import com.dranorel.creativecenter.event.UploadImgEventWrapper;
import com.dranorel.creativecenter.pop.CreativeLoadingDialog;
import com.melberix.creativecenter.utils.CreateConfigManager;
import com.dranorel.creativecenter.utils.CreativeScreenUtils;
import com.dranorel.creativecenter.utils.CreativeStatusBarUtil;
import com.dranorel.creativecenter.utils.CreativeToastUtil;
import com.melberix.creativestore.CreativeStoreConstants;
import com.dranorel.creativestore.bean.MaterialActorBean;
import com.dranorel.creativestore.jsbridge.utils.CreateConfigUtils;
import com.dranorel.creativestore.utils.CreativeFileUtil;
import com.nemo.commonui.BaseNemoUIActivity;
import com.nemo.commonui.NemoUIConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 图片素材预览+编辑页
 */
public class UploadImgPreviewActivity extends BaseNemoUIActivity {

    /**
     * View references are filled by initView; blurringView is set to null on low animation level
     * devices, so every later use of it checks for null first.
     */
    RelativeLayout rlList, root;
    CreativeScaleImageView ivSelect;
    ImageView ivBack, ivNotPick, ivPick;
    TextView ivEdit, ivEditSingle, tvAdd;
    FrameLayout flList, flPick;
    BlurringView blurringView;

    /**
     * Picked image paths, in thumbnail order; an edited image replaces its source at the same
     * index.
     */
    private ArrayList<String> imgs;
    /**
     * Path of the image on screen; it may or may not be in imgs, and the pick button state follows
     * whether it is.
     */
    private String chooseImg;
    private Map<String, String> imgRecords; // Key为修过bitmap的路径，Value为没修图之前的路径
    /**
     * Passed unchanged into every event wrapper this screen posts, next to the payload.
     */
    private String curWorkUid;

    private int type = 1; // 动作造型传1或2,背景传3
    /**
     * title becomes the name of each saved MaterialActorBean; bgPath is handed only to the actor
     * editor (types 1 and 2).
     */
    private String bgPath, title;
    /**
     * Destination folder prefix for committed files; cached edits are copied by swapping the
     * cachePath prefix for this one.
     */
    private String filePath;
    /**
     * File extension for new files: ".jpg" for type 3, ".webp" otherwise; it also picks the
     * compress format in saveImg.
     */
    private String end;
    /**
     * Private folder for editor output; its files are copied out on commit and the folder is
     * deleted on destroy.
     */
    private String cachePath;

    /**
     * Row width in pixels used to center thumbnails, kept as the larger of the two screen
     * dimensions.
     */
    private int screenWitdh;
    private CreativeLoadingDialog loadingDialog;
    /**
     * Per source path, whether the file is large enough to save at quality 80; filled in
     * initFileImg and read in saveImg.
     */
    private Map<String, Boolean> needToZipMap = new HashMap<>();

    /**
     * Thumbnail size and gap in pixels, both set by initSize and used for every slot position.
     */
    private int itemWitdh = 0;
    private int padding = 0;
    /**
     * Index of chooseImg in imgs when it is picked, or -99 when no thumbnail is selected.
     */
    private int selectPostion = -99;
    private boolean isBitmapOut = false;

    /**
     * Passed to both editor launches.
     */
    private boolean isLandscapeStage = false;

    /**
     * Must run before any other method touches the views, since every view field is null until
     * then.
     */
    private void initView() {
        rlList = findViewById(R.id.rl_list);
        flList = findViewById(R.id.fl_list);
        root = findViewById(R.id.root);
        flPick = findViewById(R.id.fl_pick);
        ivNotPick = findViewById(R.id.iv_not_pick);
        blurringView = findViewById(R.id.blur);
        ivPick = findViewById(R.id.iv_pick);
        tvAdd = findViewById(R.id.commit);
        ivEdit = findViewById(R.id.iv_edit);
        ivSelect = findViewById(R.id.iv_select);
        ivBack = findViewById(R.id.iv_back);
        ivEditSingle = findViewById(R.id.iv_edit_single);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edited images are written under this path, so the folder is created before any editor
        // can be opened.
        cachePath = getFilesDir() + "/nemocache/";
        File cacheDir = new File(cachePath);
        //隐藏底部导航栏
        CreativeStatusBarUtil.hideNavigationBar(this);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        setContentView(R.layout.robotcreative_activity_upload_preview);
        initView();
        //底色设为黑色
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        //异形屏两侧留出边距
        if (CreativeStoreConstants.NOTCHMARGIN != 0) {
            View decorView = getWindow().getDecorView();
            decorView.setPadding(CreativeStoreConstants.NOTCHMARGIN, 0, CreativeStoreConstants.NOTCHMARGIN, 0);
        }
        //设备性能较差与正常性能时处理的不同。高斯模糊处理暗处理
        if (NemoUIConfigManager.INSTANCE.getLowAnimationLevel()) {
            // On low animation level the blur view is taken out of the layout and a fixed dark
            // tint on the list replaces it.
            root.removeView(blurringView);
            blurringView = null;
            rlList.setBackgroundColor(Color.parseColor("#D90D0B1A"));
        } else {
            blurringView.setBlurredView(ivSelect);
            rlList.setBackgroundColor(Color.parseColor("#770D0B1A"));
        }
        // The "imgs" extra must be present: size() is called on it a few lines below.
        isLandscapeStage = getIntent().getBooleanExtra("extra_is_landscape_stage", false);
        curWorkUid = getIntent().getStringExtra("extra_work_uid");
        imgs = getIntent().getStringArrayListExtra("imgs");
        chooseImg = getIntent().getStringExtra("chooseImg");
        imgRecords = new HashMap<>();
        type = getIntent().getIntExtra("select_type", 1);
        filePath = getIntent().getStringExtra("select_path");
        bgPath = getIntent().getStringExtra("select_bgpath");
        // Example: select_type 3 gives ".jpg", and 1 or 2 gives ".webp".
        end = type == 3 ? ".jpg" : ".webp";
        title = getIntent().getStringExtra("select_title");
        if (imgs.size() > 0) {
            tvAdd.setText(getResources().getString(R.string.creative_nemo_library_add_with_num, imgs.size()));
        } else {
            tvAdd.setText(getResources().getString(R.string.creative_nemo_library_add));
        }
        // Keeps the rule that selectPostion is the index of chooseImg whenever chooseImg is
        // picked.
        if (imgs.contains(chooseImg)) {
            selectPostion = imgs.indexOf(chooseImg);
            setImgSelect(true);
            // doShowAnim uses rlList.getHeight(), which is only known after layout, so the show
            // animation is posted.
            rlList.post(new Runnable() {
                @Override
                public void run() {
                    doShowAnim(true);
                }
            });

        } else {
            // With no picked images the thumbnail row is hidden and the single edit button is
            // shown.
            if (imgs.size() == 0) {
                setBottomVisible(false);
            }
            setImgSelect(false);
            rlList.post(new Runnable() {
                @Override
                public void run() {
                    doShowAnim(imgs.size() != 0);
                }
            });
        }
        initImg();
        initSize();
        initListView();
        setListData();
        //布局完成后按实际宽度（取宽高中较大者）重新计算尺寸和列表
        rlList.post(new Runnable() {
            @Override
            public void run() {
                int width = root.getWidth();
                int height = root.getHeight();
                int newWidth = width < height ? height : width;
                if (screenWitdh != newWidth) {
                    screenWitdh = newWidth;
                    // Slot size depends on screenWitdh, so the slots are rebuilt and refilled in
                    // the same order as at startup.
                    initSize();
                    initListView();
                    setListData();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the last one are ignored so the event is not posted
                // twice.
                if (UiUtil.isFastClick(1000)) {
                    return;
                }
                // Each edited path is swapped for the original it came from, so the caller gets
                // back unedited paths in list order.
                ArrayList<String> finalPath = new ArrayList<>();
                for (String s : imgs) {
                    if (TextUtils.isEmpty(imgRecords.get(s))) {
                        finalPath.add(s);
                    } else {
                        finalPath.add(imgRecords.get(s));
                    }
                }
                EventBus.getDefault().post(new UpdateResulListEventWrapper(curWorkUid, new UpdateResulListEvent(finalPath)));
                finish();
                overridePendingTransition(R.anim.creative_alpha_in_preview, R.anim.creative_alpha_out_preview);
            }
        });
        ivSelect.setOnImageClick(new CreativeScaleImageView.OnImageClick() {
            @Override
            public void onClick(View view) {
                if (UiUtil.isFastClick(500)) {
                    return;
                }
                // ivBack becomes GONE only when the hide animation ends, so its visibility tells
                // whether the tools are shown.
                if (ivBack.getVisibility() == View.GONE) {
                    showTool();
                } else {
                    hideTool();
                }
            }

            @Override
            public void onScaleChange(float scaleFactor) {
                if (blurringView != null) {
                    blurringView.invalidate();
                }
            }

            @Override
            public void onLeftChange(int left) {
                if (ivBack != null) {
                    // When the image's left edge moves to within 50 px left of the back button's
                    // right edge, the button gets the white icon on a background; otherwise the
                    // plain icon with none.
                    if (left <= ivBack.getRight() - 50) {
                        if (!isBitmapOut) {
                            isBitmapOut = true;
                        }
                        ivBack.setImageResource(R.drawable.creative_ic_upload_preview_back_white);
                        ivBack.setBackgroundResource(R.drawable.creative_bg_upload_back);
                    } else {
                        if (isBitmapOut) {
                            isBitmapOut = false;
                        }
                        ivBack.setImageResource(R.drawable.creative_ic_upload_preview_back);
                        ivBack.setBackgroundResource(0);
                    }
                }
            }
        });
        flPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UiUtil.isFastClick(400)) {
                    return;
                }
                // Picked images are unpicked and unpicked ones are appended to the end of imgs.
                if (imgs.contains(chooseImg)) {
                    // With one image there is nothing to slide, so it is removed at once and the
                    // row is hidden.
                    if (imgs.size() == 1) {
                        imgs.remove(selectPostion);
                        selectPostion = -99;
                        setBottomVisible(imgs.size() != 0);
                        setListData();
                    } else {
                        // The removal from imgs happens only when the delete fade ends, so
                        // selectPostion is still the index being faded.
                        donNotSelectAnim();
                        doDeletAnim(selectPostion);
                    }
                } else {
                    // The new image becomes the last slot, which doAddAnim fades in.
                    imgs.add(chooseImg);
                    selectPostion = imgs.indexOf(chooseImg);
                    doSelectAnim();
                    setBottomVisible(true);
                    doAddAnim();
                }
                if (imgs.size() > 0) {
                    tvAdd.setText(getResources().getString(R.string.creative_nemo_library_add_with_num, imgs.size()));
                } else {
                    tvAdd.setText(getResources().getString(R.string.creative_nemo_library_add));
                }
            }
        });

        View.OnClickListener editListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both edit buttons open the editor for chooseImg with a fresh cache file path;
                // the result comes back in onActivityResult. Other type values open nothing.
                if (type == 1 || type == 2) {
                    MelberixSketch.instance().goBitmapActorActivity(UploadImgPreviewActivity.this, chooseImg, bgPath, title, cachePath + CreateConfigUtils.createUUId() + end, isLandscapeStage);
                } else if (type == 3) {
                    MelberixSketch.instance().goBitmapBackgroundActivity(UploadImgPreviewActivity.this, chooseImg, cachePath + CreateConfigUtils.createUUId() + end, isLandscapeStage);
                }
                overridePendingTransition(R.anim.creative_alpha_in_preview, R.anim.creative_alpha_out_preview);
            }
        };
        ivEdit.setOnClickListener(editListener);
        ivEditSingle.setOnClickListener(editListener);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UiUtil.isFastClick(1000)) {
                    return;
                }
                commit();
            }
        });
    }


    /**
     * The system back key does nothing; only ivBack leaves this screen, so the update event is
     * always posted.
     */
    @Override
    public void onBackPressed() {

    }


    private void deleteNotUse() {
        // Strips the trailing slash and deletes the whole cache folder, including any edited files
        // not yet committed.
        String folderPath = cachePath.substring(0, cachePath.lastIndexOf("/"));
        CreativeFileUtil.deleteDirectory(folderPath);
    }

    /**
     * 隐藏底部工具栏，包括模糊处理
     */
    private void hideTool() {
        // The blur is hidden at once rather than animated with the list.
        if (blurringView != null) {
            blurringView.setVisibility(View.GONE);
        }
        doHideAnim();
    }


    /**
     * 显示底部工具栏
     */
    private void showTool() {
        // Views hidden by doHideAnim are made visible again before their fade-in starts from alpha
        // 0.
        ivBack.setVisibility(View.VISIBLE);
        tvAdd.setVisibility(View.VISIBLE);
        setBottomVisible(imgs.size() != 0);
        doShowAnim(imgs.size() != 0);
    }

    /**
     * ivBack、tvAdd、底部工具栏显示动画
     *
     * @param haveImg 有图显示底部工具栏，无图显示"编辑"
     */
    private void doShowAnim(boolean haveImg) {
        // Each fade starts from alpha 0 so the animation runs even if the view was left fully
        // shown.
        ivBack.setAlpha(0);
        ViewCompat.animate(ivBack)
                .alpha(1)
                .setDuration(300)
                .start();

        tvAdd.setAlpha(0);
        ViewCompat.animate(tvAdd)
                .alpha(1)
                .setDuration(300)
                .start();

        // The list starts pushed down by its own height and slides up to 0. With no images it
        // stays hidden, and it and the blur are put straight back for the next pick.
        rlList.setTranslationY(rlList.getHeight());
        ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(rlList);
        if (haveImg) {
            if (blurringView != null) {
                //动画期间先隐藏模糊图，结束后再显示
                blurringView.setVisibility(View.INVISIBLE);
            }

            animatorCompat.translationY(0)
                    .setDuration(300)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            if (blurringView != null) {
                                blurringView.setVisibility(View.VISIBLE);
                                //复位模糊图位置
                                blurringView.setTranslationY(0);
                                blurringView.invalidate();
                            }
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    })
                    .start();

        } else {
            // No images: the list and blur are reset straight away and only the single edit button
            // fades in.
            rlList.setTranslationY(0);
            if (blurringView != null) {
                blurringView.setTranslationY(0);
            }
            ivEditSingle.setAlpha(0);
            ViewCompat.animate(ivEditSingle)
                    .alpha(1)
                    .setDuration(300)
                    .start();
        }

    }

    /**
     * ivBack、tvAdd、底部工具栏隐藏动画
     */
    private void doHideAnim() {
        // Alphas are set to 1 first so the fade always runs from fully shown.
        ivBack.setAlpha(1);
        ViewCompat.animate(ivBack)
                .alpha(0)
                .setDuration(300)
                .start();

        tvAdd.setAlpha(1);
        ViewCompat.animate(tvAdd)
                .alpha(0)
                .setDuration(300)
                .start();

        // The single edit button only exists on screen when the list is empty, so it fades only
        // then.
        if (ivEditSingle.getVisibility() == View.VISIBLE) {
            ivEditSingle.setAlpha(1);
            ViewCompat.animate(ivEditSingle)
                    .alpha(0)
                    .setDuration(300)
                    .start();
        }

        // The list slides down by its own height; visibility is set to GONE on end or cancel so
        // taps and the toggle test see it hidden.
        ViewCompat.animate(rlList)
                .translationY(rlList.getHeight())
                .setDuration(300)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ivBack.setVisibility(View.GONE);
                        tvAdd.setVisibility(View.GONE);
                        rlList.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        ivBack.setVisibility(View.GONE);
                        tvAdd.setVisibility(View.GONE);
                        rlList.setVisibility(View.GONE);
                    }
                })
                .start();
        // The blur follows the list down by the same distance; doShowAnim resets its translation
        // afterwards.
        if (blurringView != null) {
            ViewCompat.animate(blurringView)
                    .translationY(rlList.getHeight())
                    .setDuration(300)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            ivBack.setVisibility(View.GONE);
                            blurringView.setVisibility(View.INVISIBLE);
                            tvAdd.setVisibility(View.GONE);
                            rlList.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            ivBack.setVisibility(View.GONE);
                            blurringView.setVisibility(View.INVISIBLE);
                            tvAdd.setVisibility(View.GONE);
                            rlList.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }

    }

    private void initImg() {
        File file = new File(chooseImg);
        //加载新图前重置缩放状态
        ivSelect.resetScale();
        Glide.with(this)
                .asBitmap()
                .load(file)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (blurringView != null) {
                            blurringView.invalidate();
                        }
                        // Returning false lets Glide still handle the result on the target as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (blurringView != null) {
                            blurringView.invalidate();
                        }
                        return false;
                    }
                })
                .into(ivSelect);
    }

    private void commit() {
        // The dialog is built once and reused; it cannot be dismissed by the user while saving.
        if (loadingDialog == null) {
            loadingDialog = new CreativeLoadingDialog(this, getResources().getString(R.string.creative_nemo_saving_material));
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();

        // The file work runs on the main thread 300 ms after the dialog is shown.
        ivBack.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MaterialActorBean> actorBeans = new ArrayList<>();
                try {
                    if (imgs.size() == 0) {
                        //刚进入就保存的情况，等同于当前选中图片列表里只有1张图移入
                        MaterialActorBean bean = new MaterialActorBean();
                        bean.setName(title);
                        String path = chooseImg;
                        String savePath;
                        // Files outside the cache are decoded, resized and re-encoded; cached
                        // edits are copied under filePath with the same file name.
                        if (!path.startsWith(cachePath)) {
                            savePath = saveImg(initFileImg(path), path);
                        } else {
                            savePath = path.replace(cachePath, filePath);
                            File file = new File(savePath);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                            CreativeFileUtil.copyFile(new File(path), file);
                        }
                        //取nemo_users_db/之后的相对路径
                        int index = savePath.indexOf("nemo_users_db/");
                        // 14 is the length of "nemo_users_db/", so the stored path starts just
                        // after that folder name.
                        bean.setPath(savePath.substring(index + 14));
                        actorBeans.add(bean);

                    } else {
                        // Every picked image becomes one bean in list order, all named with the
                        // same title.
                        for (int i = 0; i < imgs.size(); i++) {
                            MaterialActorBean bean = new MaterialActorBean();
                            bean.setName(title);
                            String path = imgs.get(i);
                            String savePath;
                            // Same split as above: files outside the cache are re-encoded, cached
                            // edits are copied.
                            if (!imgs.get(i).startsWith(cachePath)) {
                                savePath = saveImg(initFileImg(imgs.get(i)), imgs.get(i));
                            } else {
                                savePath = path.replace(cachePath, filePath);
                                File file = new File(savePath);
                                CreativeFileUtil.copyFile(new File(path), file);
                            }
                            int index = savePath.indexOf("nemo_users_db/");
                            bean.setPath(savePath.substring(index + 14));
                            actorBeans.add(bean);
                        }
                    }

                } catch (Exception e) {
                    // Any failure stops the whole save: no event is posted, the dialog closes and
                    // a toast is shown; files already written stay.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    CreativeToastUtil.showDefaultShortToast(UploadImgPreviewActivity.this, getResources().getString(R.string.creative_nemo_ide_add_style_fail));
                    return;
                }

                //post事件
                UploadImgEvent event = new UploadImgEvent();
                event.setActorBeans(actorBeans);
                EventBus.getDefault().post(new UploadImgEventWrapper(curWorkUid, event));
                // The screen closes 1000 ms after the event is posted, and onDestroy then deletes
                // the cache folder.
                rlList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }, 300);
    }

    /**
     * 把原图拿出来把webp或者jpg转成bitmap，支持把转成图片的显示收缩，不修改原图的priview
     *
     * @param chooseImg 原图地址
     * @return 转化后的Bitmap
     */
    private Bitmap initFileImg(String chooseImg) {
        File file = new File(chooseImg);
        Bitmap finalBitmap = null;
        // A missing file returns null; saveImg then throws on it and commit's catch reports the
        // failure.
        if (file.exists()) {
            try {
                finalBitmap = BitmapFactory.decodeFile(chooseImg);

                //根据图片的宽*高，来设定可不压缩的最大体积，最小为200k
                int w = finalBitmap.getWidth();
                int h = finalBitmap.getHeight();
                // Example: 1000×1000 gives 1,000,000 × 200 / 505800 = 395 after long division, so
                // files over 395 × 1024 = 404,480 bytes get quality 80.
                float maxSize = w * h * 200l / 505800;
                if (maxSize < 200) {
                    maxSize = 200;
                }
                //图片体积太大，需要压缩
                if (file.length() > maxSize * 1024) {
                    // Keyed by the path passed in, which is the same key saveImg looks up.
                    needToZipMap.put(chooseImg, true);
                } else {
                    needToZipMap.put(chooseImg, false);
                }
                //对于分辨率很大的图片，超过实际体验时，压缩图片，若图片都未超过此大小不进行压缩
                if (finalBitmap.getWidth() > 562 || finalBitmap.getHeight() > 900) {
                    //对于分辨率很大的图片，先压缩图片
                    float scaleW = (float) 562 / w;
                    float scaleH = (float) 900 / h;
                    // One factor keeps the aspect ratio: 1000×1000 gives min(0.9, 0.562) = 0.562
                    // and a 562×562 copy, and 600×400 gives 562×374. Images within both limits are
                    // not enlarged.
                    float scaleTemp = Math.min(scaleH, scaleW);
                    scaleW = scaleTemp;
                    scaleH = scaleTemp;
                    Bitmap resizeBmp = Bitmap.createScaledBitmap(finalBitmap, (int) (w * scaleW), (int) (h * scaleH), true);
                    // createScaledBitmap can return the same bitmap; only a distinct original is
                    // recycled, so the returned one stays usable.
                    if (finalBitmap != resizeBmp) {
                        //释放可能旧图片的内存空间
                        if (!finalBitmap.isRecycled()) {
                            finalBitmap.recycle();
                        }
                    }
                    return resizeBmp;
                }
                return finalBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return finalBitmap;
    }

    /**
     * 传Bitmap和原图的地址，根据一些判断，最终把图片另存一份快照
     *
     * @param image 传入的bitmap
     * @param path  原图的地址
     * @return 最后快照的保存地址
     * @throws Exception 有可能保存文件的时候中断
     */
    private String saveImg(Bitmap image, String path) throws Exception {
        //正常操作，存文件
        String filename = filePath + CreateConfigUtils.createUUId() + end;
        // A new UUID name is used for each save, so different sources never share an output file.
        File picFile = new File(filename);
        File picDiv = new File(picFile.getParent());
        if (!picDiv.exists()) {
            picDiv.mkdirs();
        }
        // Any file already at that path is deleted before it is rewritten.
        if (picFile.exists()) {
            picFile.delete();
        }
        FileOutputStream fos = new FileOutputStream(picFile);
        //需要压缩（或未记录）时按质量80保存，否则按质量100保存
        if (needToZipMap.get(path) == null || needToZipMap.get(path)) {
            // The format follows the extension: ".webp" or ".png" gives WEBP, anything else JPEG.
            // A path missing from needToZipMap is treated as needing compression.
            if (filename.endsWith(".webp") || filename.endsWith(".png")) {
                image.compress(Bitmap.CompressFormat.WEBP, 80, fos);
            } else {
                image.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
        } else {
            if (filename.endsWith(".webp") || filename.endsWith(".png")) {
                image.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            } else {
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        }
        fos.flush();
        fos.close();
        // The bitmap is recycled here, so callers must not use it after saveImg returns.
        if (!image.isRecycled()) {
            image.recycle();
        }
        return filename;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the sketch editor with data is handled; a cancelled edit
        // changes nothing.
        if (requestCode == MelberixSketch.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ResultInfo info = (ResultInfo) data.getExtras().getSerializable("resultInfo");
            if (info != null) {
                String finalFilePath = info.getFilePath();
                String originP = chooseImg;
                // Edits chain back to the first original: A edited to B stores B→A, then B edited
                // to C stores C→A because B already has a record.
                if (TextUtils.isEmpty(imgRecords.get(originP))) {
                    imgRecords.put(finalFilePath, originP);
                } else {
                    imgRecords.put(finalFilePath, imgRecords.get(originP));
                }
                // An edited picked image keeps its slot; an edited unpicked image is appended and
                // becomes selected.
                if (imgs.contains(originP)) {
                    int pos = imgs.indexOf(originP);
                    imgs.set(pos, finalFilePath);
                    selectPostion = pos;
                } else {
                    imgs.add(finalFilePath);
                    selectPostion = imgs.size() - 1;
                }
                // Any edited image counts as picked, so the check mark animates on.
                doSelectAnim();
                setBottomVisible(imgs.size() != 0);
                setListData();
                // chooseImg switches to the edited file and initImg reloads the preview from it.
                chooseImg = finalFilePath;
                initImg();

            }
        }
    }

    /**
     * 设置底部列表是否显示
     */
    private void setBottomVisible(boolean isVisible) {
        // The list and blur are shown only when there are images; otherwise the single edit button
        // takes their place.
        if (isVisible) {
            rlList.setVisibility(View.VISIBLE);
            ivEditSingle.setVisibility(View.GONE);
            if (blurringView != null) {
                blurringView.setVisibility(View.VISIBLE);
            }
        } else {
            rlList.setVisibility(View.GONE);
            ivEditSingle.setVisibility(View.VISIBLE);
            if (blurringView != null) {
                blurringView.setVisibility(View.GONE);
            }
        }
        if (imgs.size() > 0) {
            tvAdd.setText(getResources().getString(R.string.creative_nemo_library_add) + "(" + imgs.size() + ")");
        } else {
            tvAdd.setText(getResources().getString(R.string.creative_nemo_library_add));
        }
    }

    /**
     * 初始化所有尺寸
     */
    private void initSize() {
        // The width is raised to the value from getStatusHeight when that is larger, then the
        // post-layout pass may replace it with the root's larger side.
        screenWitdh = CreativeScreenUtils.getScreenWidth(this);
        //防止取到的宽度小于高度
        int end = CreativeScreenUtils.getStatusHeight(this);
        if (screenWitdh < end) {
            screenWitdh = end;
        }
        // Tablet layout uses larger controls; 68 dp thumbnails shrink so 442 dp plus nine
        // thumbnails fit in screenWitdh.
        if (CreateConfigManager.getInstance().isPad) {
            tvAdd.getLayoutParams().height = CreativeScreenUtils.dp2px(this, 32);
            tvAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvAdd.setMinWidth(CreativeScreenUtils.dp2px(this, 76));
            ((RelativeLayout.LayoutParams) flPick.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(this, 40));
            ((RelativeLayout.LayoutParams) ivEdit.getLayoutParams()).setMarginStart(CreativeScreenUtils.dp2px(this, 45));
            flPick.getLayoutParams().width = CreativeScreenUtils.dp2px(this, 30);
            flPick.getLayoutParams().height = CreativeScreenUtils.dp2px(this, 30);
            ivBack.getLayoutParams().width = CreativeScreenUtils.dp2px(this, 40);
            ivBack.getLayoutParams().height = CreativeScreenUtils.dp2px(this, 40);
            itemWitdh = CreativeScreenUtils.dp2px(this, 68);

            if (screenWitdh < CreativeScreenUtils.dp2px(this, 442) + itemWitdh * 9) {
                itemWitdh = (screenWitdh - CreativeScreenUtils.dp2px(this, 442)) / 9;
            }
            flList.getLayoutParams().height = itemWitdh;
            padding = CreativeScreenUtils.dp2px(this, 16);
        } else {
            // Example at density 2 on a 1080 px row: 496 + 9 × 80 = 1216 > 1080, so each thumbnail
            // becomes (1080 − 496) / 9 = 64 px.
            itemWitdh = CreativeScreenUtils.dp2px(this, 40);
            if (screenWitdh < CreativeScreenUtils.dp2px(this, 248) + itemWitdh * 9) {
                itemWitdh = (screenWitdh - CreativeScreenUtils.dp2px(this, 248)) / 9;
            }
            flList.getLayoutParams().height = itemWitdh;
            padding = CreativeScreenUtils.dp2px(this, 13);
        }
    }

    /**
     * Builds nine fixed slots; each stays at the frame's origin and is placed by translationX in
     * setListData and the row animations.
     */
    private void initListView() {
        flList.removeAllViews();
        for (int i = 0; i < 9; i++) {
            UploadPreviewItemView preview = new UploadPreviewItemView(this);
            preview.setItemWitdh(itemWitdh);
            preview.setLayoutParams(new FrameLayout.LayoutParams(itemWitdh, itemWitdh));
            preview.setTag(i);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the slot index, which equals the image's index in imgs; empty
                    // slots and the selected slot ignore taps.
                    int pos = (int) v.getTag();
                    if (pos == selectPostion) {
                        return;
                    }
                    if (pos >= imgs.size()) {
                        return;
                    }
                    selectPostion = pos;
                    chooseImg = imgs.get(pos);
                    setListData();
                    initImg();
                    // Tapping a thumbnail shows a picked image, so the check mark animates on if
                    // it was showing as unpicked.
                    if (ivPick.getVisibility() == View.GONE) {
                        doSelectAnim();
                    }
                }
            });
            flList.addView(preview);
        }

    }

    private void setListData() {
        // Needs the nine slots from initListView; slots past the list size are hidden, and only
        // the first nine images can be shown.
        int left = getListLeft(imgs.size());
        for (int j = 0; j < 9; j++) {
            UploadPreviewItemView v = (UploadPreviewItemView) flList.getChildAt(j);
            v.setVisibility(View.VISIBLE);
            if (j < imgs.size()) {
                v.setScaleY(1f);
                v.setScaleX(1f);
                v.setAlpha(1f);
                if (j == selectPostion) {
                    v.setSelectOrNot(true);
                } else {
                    v.setSelectOrNot(false);
                }
                v.setImageFile(imgs.get(j));
                // Slot j sits at left + j × (padding + itemWitdh), which keeps the row centered.
                v.setTranslationX(left + j * (padding + itemWitdh));
            } else {
                v.setVisibility(View.GONE);
            }
        }

    }

    private int getListLeft(int imgListSize) {
        // Example: 3 images, 80 px items and 26 px gaps give 240 + 52 = 292 px, so on a 1080 px
        // row left = (1080 − 292) / 2 = 394.
        int witdh = itemWitdh * imgListSize + padding * (imgListSize - 1);
        return (screenWitdh - witdh) / 2;
    }

    private void doAddAnim() {
        // Called right after an append: earlier slots slide to their new centered spots while the
        // last slot fades and grows in.
        int left = getListLeft(imgs.size());
        for (int j = 0; j < 9; j++) {
            UploadPreviewItemView v = (UploadPreviewItemView) flList.getChildAt(j);
            v.setVisibility(View.VISIBLE);
            int wantLeft = left + j * (padding + itemWitdh);
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
            // Clears a listener left on this view's animator by an earlier delete fade so it does
            // not remove an image again.
            animator.setListener(null);
            if (j < imgs.size() - 1) {
                animator.translationX(wantLeft)
                        .setDuration(300)
                        .start();
            } else if (j == imgs.size() - 1) {
                // The appended image is the selected one, so its slot is drawn selected before it
                // fades in.
                v.setSelectOrNot(true);
                v.setImageFile(imgs.get(j));
                v.setScaleX(0.8f);
                v.setScaleY(0.8f);
                v.setAlpha(0);
                v.setTranslationX(wantLeft);
                animator.alpha(1f)
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(300)
                        .start();
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    private void doDeletAnim(int postion) {
        // Positions are computed for the list after removal: deleting index 1 of 3 centers a row
        // of 2, slot 0 keeps index 0 and slot 2 moves to index 1.
        int left = getListLeft(imgs.size() - 1);
        for (int j = 0; j < imgs.size(); j++) {
            UploadPreviewItemView v = (UploadPreviewItemView) flList.getChildAt(j);
            v.setVisibility(View.VISIBLE);
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
            animator.setListener(null);
            if (j < postion) {
                int wantLeft = left + j * (padding + itemWitdh);
                animator.translationX(wantLeft)
                        .setDuration(300)
                        .start();
            } else if (j > postion) {
                int wantLeft = left + (j - 1) * (padding + itemWitdh);
                animator.translationX(wantLeft)
                        .setDuration(300)
                        .start();
            } else {
                // The image is removed from imgs only when the fade ends or is cancelled. A
                // thumbnail tapped during the fade stays selected at its index after the removal.
                animator.setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        imgs.remove(postion);
                        selectPostion = selectPostion == postion ? -99 : imgs.indexOf(chooseImg);
                        setBottomVisible(imgs.size() != 0);
                        setListData();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        imgs.remove(postion);
                        selectPostion = selectPostion == postion ? -99 : imgs.indexOf(chooseImg);
                        setBottomVisible(imgs.size() != 0);
                        setListData();
                    }
                });
                animator.alpha(0f)
                        .scaleX(0.8f)
                        .scaleY(0.8f)
                        .setDuration(350)
                        .start();
            }
        }
    }

    /**
     * Sets the pick state without animation, for startup.
     */
    private void setImgSelect(boolean isSelect) {
        ivPick.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        ivNotPick.setVisibility(isSelect ? View.GONE : View.VISIBLE);
    }

    private void doSelectAnim() {
        // Both marks are visible while the check mark grows from 0 and the empty mark fades out;
        // alpha is reset to 1 because donNotSelectAnim leaves the check mark at 0.
        ivPick.setVisibility(View.VISIBLE);
        ivNotPick.setVisibility(View.VISIBLE);
        ivPick.setScaleY(0f);
        ivPick.setScaleX(0f);
        ivPick.setAlpha(1f);
        ivNotPick.setAlpha(1f);

        ViewPropertyAnimatorCompat anim1 = ViewCompat.animate(ivPick);
        ViewPropertyAnimatorCompat anim2 = ViewCompat.animate(ivNotPick);
        anim2.setListener(null);
        anim1.scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .start();

        anim2.alpha(0f)
                .setDuration(300)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ivPick.setScaleX(1f);
                        ivPick.setScaleY(1f);
                        ivNotPick.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        ivPick.setScaleX(1f);
                        ivPick.setScaleY(1f);
                        ivNotPick.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Reverse of doSelectAnim: the check mark shrinks to 0.4 and fades while the empty mark grows
     * and fades in, then the check mark is hidden.
     */
    private void donNotSelectAnim() {
        ivPick.setVisibility(View.VISIBLE);
        ivNotPick.setVisibility(View.VISIBLE);
        ivNotPick.setScaleY(0f);
        ivNotPick.setScaleX(0f);
        ivNotPick.setAlpha(0f);


        ViewPropertyAnimatorCompat anim1 = ViewCompat.animate(ivPick);
        ViewPropertyAnimatorCompat anim2 = ViewCompat.animate(ivNotPick);
        anim2.setListener(null);
        anim1.scaleX(0.4f)
                .scaleY(0.4f)
                .alpha(0f)
                .setDuration(300)
                .start();

        anim2.scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        ivPick.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        ivPick.setVisibility(View.GONE);
                    }
                })
                .start();
    }


    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so any edits not copied by commit are deleted on every
        // exit.
        deleteNotUse();
        super.onDestroy();
        // The saving dialog is dismissed so it is not left attached to a destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
