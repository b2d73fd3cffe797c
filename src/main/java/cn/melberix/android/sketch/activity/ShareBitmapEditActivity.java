/*
 * Edits an image for sharing in landscape. The path from the intent is loaded either from assets
 * or from a file and handed to ShareEditView, together with the offset and zoom from the intent.
 * After the first layout pass, the view's size gives a centered frame rectangle, and the
 * description, back and confirm controls are placed around it. Confirming asks for storage
 * permissions, takes the final bitmap from ShareEditView, writes it to the intent's savePath and
 * returns RESULT_OK with the view's edit info. Load failures show a toast and close the screen.
 */
package cn.melberix.android.sketch.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.listener.PermissionListener;
import cn.melberix.android.sketch.utils.ToastUtils;
import cn.melberix.android.sketch.view.ShareEditView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareBitmapEditActivity extends BaseActivity {

    private ShareEditView shareEditView;
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private ImageView btnBack;
    private ImageView btnSure;
    private RelativeLayout rlBack;
    private RelativeLayout rootView;
    private Bitmap mCacheBitmap;
    private TextView tvDes;
    private String imagePath;
    /**
     * The initial view transform read from the intent, which defaults to scale 1 and offsets 0. It
     * is applied to ShareEditView in initView.
     */
    private float zoomScale;
    private float offsetX;
    private float offsetY;

    /**
     * The centered frame computed by initLocation. Its top and bottom anchor the description text
     * and the confirm button.
     */
    private RectF outEdgeRect;


    /**
     * These start as display metrics in initData and are replaced by the edit view's size in the
     * first global layout callback. Image loading runs during onCreate, so it still sees the
     * display values.
     */
    private int screenHeight;
    private int screenWitdh;
    private String fileName;
    private ToastUtils toastUtils;

    /**
     * The frame width is 60.4% of the height, and its height is 94.2% of that width, centered both
     * ways. Example: a 2340x1080 view gives width 652.32 and height about 614.49, so left is
     * 843.84, right 1496.16, top about 232.76 and bottom about 847.24.
     */
    private void initLocation() {
        outEdgeRect = new RectF();
        float width = screenHeight * 0.604f;
        float height = width * 0.942f;
        outEdgeRect.right = (screenWitdh - width) / 2 + width;
        outEdgeRect.left = outEdgeRect.right - width;
        outEdgeRect.top = (screenHeight - height) / 2;
        outEdgeRect.bottom = outEdgeRect.top + height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initView() {
        // Orientation is forced to landscape before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_share_bitmap_edit);
        shareEditView = (ShareEditView) findViewById(R.id.share_edit_view);
        btnBack = (ImageView) findViewById(R.id.btn_share_edit_back);
        btnSure = (ImageView) findViewById(R.id.btn_share_edit_sure);
        rlBack = (RelativeLayout) findViewById(R.id.rl_share_edit_back);
        rootView = (RelativeLayout) findViewById(R.id.rootview);
        tvDes = (TextView) findViewById(R.id.tv_des);
        tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        // Offset and scale reach the view before any bitmap is set.
        shareEditView.initOffsetAndScale(offsetX, offsetY, zoomScale);

        // The listener removes itself at the end, so the placement below is computed once, from
        // the first measured size.
        shareEditView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWitdh = shareEditView.getWidth();
                screenHeight = shareEditView.getHeight();
                initLocation();

                RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) rlBack.getLayoutParams();
                RelativeLayout.LayoutParams sureParams = (RelativeLayout.LayoutParams) btnSure.getLayoutParams();
                RelativeLayout.LayoutParams desParams = (RelativeLayout.LayoutParams) tvDes.getLayoutParams();
                // Example with a 2340x1080 view: the description's top margin is about 232.76 -
                // 108 = 124. Confirm is 17280/125 = 138 px square in integer math, and back is 69
                // px. Confirm's left margin of 1170 - 69 = 1101 centers it horizontally, and its
                // top sits 10 px above the frame's bottom. Back's margins come to 34 and 46 px.
                desParams.setMargins(0, (int) (outEdgeRect.top - screenHeight * 0.1f), 0, 0);
                tvDes.setLayoutParams(desParams);
                sureParams.width = screenHeight * 16 / 125;
                sureParams.height = screenHeight * 16 / 125;
                backParams.width = screenHeight * 8 / 125;
                backParams.height = screenHeight * 8 / 125;
                sureParams.setMargins(screenWitdh / 2 - screenHeight * 8 / 125, (int) (outEdgeRect.bottom - 10), 0, 0);
                backParams.setMargins(screenHeight * 4 / 125, screenHeight * 16 / 375, 0, 0);
                rlBack.setLayoutParams(backParams);
                btnSure.setLayoutParams(sureParams);
                shareEditView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        shareEditView.setOrientation(0);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                saveBitmap();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A missing path closes the screen. A path starting with "asset" loads from the app assets
        // after "asset:/" is removed; any other path is read as a file.
        if (TextUtils.isEmpty(imagePath)) {
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
        } else {
            if (imagePath.startsWith("asset")) {
                initAssetImg(imagePath.replace("asset:/", ""));
            } else {
                initFileImg(imagePath);
            }
        }
    }

    private void initData() {
        toastUtils = new ToastUtils(this);
        imagePath = getIntent().getStringExtra("imagePath");
        fileName = getIntent().getStringExtra("savePath");
        zoomScale = getIntent().getFloatExtra("zoomScale", 1f);
        offsetX = getIntent().getFloatExtra("offsetX", 0f);
        offsetY = getIntent().getFloatExtra("offsetY", 0f);
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWitdh = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Decodes in two passes. A bounds-only pass reads the image size without pixels; the real
     * decode then uses an inSampleSize from the larger integer ratio of image to screen. Example:
     * a 4000x3000 image on a 2340x1080 display gives ratios 1 and 2, so the scale is 2. An image
     * smaller than the screen gives 0, which BitmapFactory treats as 1.
     */
    private void initFileImg(String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
        } else {
            InputStream inputStream = null;
            try {
                Bitmap bitmap;
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                inputStream = new FileInputStream(imagePath);
                Bitmap inBitmap = BitmapFactory.decodeStream(inputStream, null, option);
                inputStream.close();
                int actualImgWidth = option.outWidth;
                int actualImgHeight = option.outHeight;
                int withScale = actualImgWidth / screenWitdh;
                int heightScale = actualImgHeight / screenHeight;
                int scale = Math.max(withScale, heightScale);

                // A fresh Options object drops the bounds-only flag for the real decode.
                option = new BitmapFactory.Options();
                option.inSampleSize = scale;

                // The first stream was used up by the bounds pass, so the file is opened again.
                inputStream = new FileInputStream(imagePath);
                inBitmap = BitmapFactory.decodeStream(inputStream, null, option);
                inputStream.close();
                bitmap = inBitmap;
                if (bitmap == null) {
                    toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                    finish();
                } else {
                    shareEditView.setBackgroundBitmap(bitmap);
                }

            } catch (IOException e) {
                e.printStackTrace();
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                finish();
            }
        }
    }

    /**
     * Asset images are decoded at full size, without the sampling used for files. A failed open or
     * decode closes the screen with a toast.
     */
    private void initAssetImg(String image) {
        InputStream inputStream = null;
        Bitmap bitmap;
        AssetManager am = getResources().getAssets();
        try {
            inputStream = am.open(image);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (bitmap == null) {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                finish();
            } else {
                shareEditView.setBackgroundBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            finish();
        }

    }

    private void saveBitmap() {
        // requestPermission comes from BaseActivity and uses request code 100. On success the
        // final bitmap is taken first, then both storage permissions are checked again. The file
        // is written only when both are granted; otherwise they are requested again with code 1
        // and nothing is saved here.
        requestPermission(100, new PermissionListener() {
            @Override
            public void permissionSuccess() {
                mCacheBitmap = shareEditView.getFinalBackGroundBitmap();
                if (checkMorePermission(permissions)) {
                    saveAsFile();
                } else {
                    ActivityCompat.requestPermissions(ShareBitmapEditActivity.this, permissions, 1);
                }
            }

            @Override
            public void permissionFail() {
                toastUtils.showNoPermisson();
            }
        }, permissions);
    }


    private void saveAsFile() {
        try {
            // An empty save path shows a toast and leaves the screen open.
            if (TextUtils.isEmpty(fileName)) {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                return;
            } else {
                File file = new File(fileName);
                // For a path with no parent, getParent returns null and the File constructor
                // throws. The outer catch turns that into the save-failed toast.
                File fileFoLder = new File(file.getParent());
                // mkdirs creates every missing level of the folder path.
                if (!fileFoLder.exists())
                    fileFoLder.mkdirs();
                // Any existing file at the path is removed before writing.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // Names ending in .webp or .png are written in WEBP format and any other name
                    // as JPEG, both at quality 100.
                    if (fileName.endsWith(".webp") || fileName.endsWith(".png")) {
                        mCacheBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                    } else {
                        mCacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    fos.flush();
                } finally {
                    fos.close();
                }

                Intent data = new Intent();
                // The caller receives ShareEditView's edit info under the "resultInfo" key.
                data.putExtra("resultInfo", shareEditView.getShareBitmapEditInfo());

                setResult(Activity.RESULT_OK, data);
                // The bitmap is recycled once it has been written, so mCacheBitmap must not be
                // drawn or saved after this point.
                if (!mCacheBitmap.isRecycled()) {
                    mCacheBitmap.recycle();
                }
                finish();
            }
        } catch (Exception e) {
            toastUtils.showCenterShortToast(getResources().getString(R.string.nemoide_sketch_failed_to_save_image));
            e.printStackTrace();
        }
    }

    protected boolean checkMorePermission(String[] permissions) {
        // Before API 23, permissions are granted at install, so nothing is checked at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean result = true;
        for (String permission : permissions) {
            //有拒绝的，就result就为fasle，并且退出循环
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The edit view is released before the activity's own teardown.
        shareEditView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Each finish, including the error paths, uses a fade transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


}
