/*
 * Drawing screen driven by the mode extra. It loads an optional stage background and an optional
 * starting image, and lets the user draw, add text, undo, cut out an actor and move a centre
 * marker. It then writes the result to savePath. onCreate reads the extras and wires the tools,
 * brush setup waits for the first layout through sketchView.post, and images arrive from
 * loadBitmap either at once or from a worker thread. save converts the marker position into pixel
 * coordinates, and finishWith returns them with savePath and roleName in ResultInfo.
 */
package cn.melberix.android.sketch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.activity.BaseActivity;
import cn.melberix.android.sketch.activity.ICutActivity;
import cn.melberix.android.sketch.adapter.ColorChooseAdapter;
import cn.melberix.android.sketch.adapter.PaintAdapter;
import cn.melberix.android.sketch.adapter.StrokeAdapter;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.model.ResultInfo;
import cn.melberix.android.sketch.utils.BitmapUtil;
import cn.melberix.android.sketch.utils.EditorBitmapCache;
import cn.melberix.android.sketch.utils.ToastUtils;
import cn.melberix.android.sketch.utils.UiUtil;
import cn.melberix.android.sketch.view.dialog.FullScreenEditDialog2;
import cn.melberix.android.sketch.view.dialog.QuiteSketchDialog;
import cn.melberix.android.sketch.view.paint.IPaint;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;
import cn.melberix.android.sketch.view.paint.SketchControll;

import com.lxj.xpopup.XPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 画板：画角色或背景（空白画布或在选定图片上），涂鸦笔刷、文字、撤销、抠图、角色中心点，
 * 保存到 savePath 后以 "resultInfo"（ResultInfo）返回 RESULT_OK。
 */
public class SketchActivity2 extends BaseActivity {
    public static final String EXTRA_MODE = "mode";
    /**
     * ACTOR and BACKGROUND start from a blank canvas, the two BITMAP modes start from imagePath,
     * and CENTER only positions the marker on imagePath.
     */
    public static final int MODE_ACTOR = 1, MODE_BACKGROUND = 2, MODE_BITMAP_ACTOR = 3, MODE_BITMAP_BACKGROUND = 4, MODE_CENTER = 5;
    private static final int REQUEST_CUT = 1234;
    /**
     * Colours offered for text; the position picked in the colour list indexes straight into this
     * list.
     */
    private static final List<Integer> TEXT_COLORS = Arrays.asList(Color.BLACK, Color.WHITE, 0xFFFF4D4F, 0xFFFFC933, 0xFF52C41A, 0xFF1890FF, 0xFF947CD9);
    /** 刘海屏时内容整体右移的距离，由宿主设置 */
    public static int NOTCHMARGIN = 0;

    protected String roleName;
    private int mode;
    private String savePath;
    private View rootView;
    private SketchControll sketchView;
    private View centerView;
    private int textColor = TEXT_COLORS.get(0);
    /**
     * Pixel width of the loaded image, used by save to scale the marker back. It stays 0 until an
     * image loads, so with no image the centre comes back as (0, 0).
     */
    private int imageWidth;
    private ToastUtils toastUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing mode falls back to MODE_ACTOR.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_ACTOR);
        savePath = intent.getStringExtra("savePath");
        roleName = intent.getStringExtra("roleName");
        // Without the extra the screen is landscape. The sensor variants still allow flipping
        // within the chosen orientation.
        setRequestedOrientation(intent.getBooleanExtra("isLandscapeStage", true) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiUtil.hideNavigationBar(this);
        if (NOTCHMARGIN != 0) {
            // Left padding on the whole window shifts the content right. The value is read here,
            // so the host must set it before this screen is created.
            getWindow().getDecorView().setPadding(NOTCHMARGIN, 0, 0, 0);
        }
        setContentView(R.layout.activity_sketch);
        toastUtils = new ToastUtils(this);
        rootView = findViewById(R.id.rl_sketch);
        sketchView = findViewById(R.id.sketch_view);
        centerView = findViewById(R.id.iv_center);
        initTools();
        // Posted so that initPaint runs after sketchView has been laid out and has a size.
        sketchView.post(this::initPaint);
        loadBitmap(intent.getStringExtra("bgPath"), bitmap -> sketchView.setStageBitmap(bitmap));
        loadBitmap(intent.getStringExtra("imagePath"), bitmap -> {
            sketchView.setCanvasBitmap(bitmap);
            imageWidth = bitmap.getWidth();
            if (mode == MODE_CENTER) {
                // The marker is placed on a later post, once layout is done. A missing centerX or
                // centerY defaults to the image middle, for example 200 and 150 for a 400 by 300
                // image.
                sketchView.post(() -> placeCenter(intent.getFloatExtra("centerX", bitmap.getWidth() / 2f), intent.getFloatExtra("centerY", bitmap.getHeight() / 2f), bitmap));
            }
        });
    }

    private void initTools() {
        // Visibility by mode: the drawing tools hide only in MODE_CENTER, the centre tools hide in
        // both background modes, and the cut button shows only in MODE_BITMAP_ACTOR.
        findViewById(R.id.rl_edit).setVisibility(mode != MODE_CENTER ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_center).setVisibility(mode == MODE_BACKGROUND || mode == MODE_BITMAP_BACKGROUND ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_cut).setVisibility(mode == MODE_BITMAP_ACTOR ? View.VISIBLE : View.GONE);
        if (mode == MODE_BACKGROUND) {
            // Only the blank background mode gets a white view background.
            sketchView.setBackgroundColor(Color.WHITE);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_save).setOnClickListener(v -> save());
        findViewById(R.id.iv_undo).setOnClickListener(v -> sketchView.undo());
        findViewById(R.id.iv_text).setOnClickListener(v -> new XPopup.Builder(this).asCustom(
                new FullScreenEditDialog2(this).listenText(text -> {
                    if (text != null && !text.isEmpty()) {
                        sketchView.addText(text, textColor);
                    }
                })).show());
        findViewById(R.id.iv_cut).setOnClickListener(v -> {
            // The current canvas goes to the cut screen through the shared bitmap cache under
            // INPUT_BITMAP, not through the intent. onActivityResult reads the cut result back
            // from the same cache.
            EditorBitmapCache.getInstance().put("INPUT_BITMAP", sketchView.exportBitmap());
            startActivityForResult(new Intent(this, ICutActivity.class).putExtra("cut", new CutoutBitmapInfo()), REQUEST_CUT);
        });
        centerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Event coordinates are relative to the marker, so each move shifts it by the
                    // touch's offset from its own centre. For example, with a 40 px wide marker, a
                    // touch at x 30 moves it 10 px right, keeping its centre under the finger.
                    v.setX(v.getX() + event.getX() - v.getWidth() / 2f);
                    v.setY(v.getY() + event.getY() - v.getHeight() / 2f);
                }
                // Returning true consumes the gesture, so later MOVE events keep coming to this
                // view.
                return true;
            }
        });
    }

    /** 画笔、笔刷和文字颜色；笔刷按画板尺寸换算大小，所以在画板布局之后创建 */
    private void initPaint() {
        ScrawlPaint scrawlPaint = new ScrawlPaint(sketchView);
        RecyclerView paints = findViewById(R.id.rv_paint);
        paints.setLayoutManager(new LinearLayoutManager(this));
        // Only one paint, the scrawl brush, is offered.
        paints.setAdapter(new PaintAdapter(Collections.<IPaint>singletonList(scrawlPaint), this));
        RecyclerView strokes = findViewById(R.id.rv_stroke);
        strokes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strokes.setAdapter(new StrokeAdapter(scrawlPaint.getStrokes(), this));
        RecyclerView colors = findViewById(R.id.rv_color);
        colors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ColorChooseAdapter colorAdapter = new ColorChooseAdapter(TEXT_COLORS, this);
        // The chosen colour is read when text is added, so it applies only to text added
        // afterwards.
        colorAdapter.setOnItemClickListener((view, position) -> textColor = TEXT_COLORS.get(position));
        colorAdapter.setSelectIndex(0);
        colors.setAdapter(colorAdapter);
        // No brush is activated in MODE_CENTER.
        if (mode != MODE_CENTER) {
            sketchView.changePaint(scrawlPaint, true);
        }
    }

    public View getRootview() {
        return rootView;
    }

    private interface OnBitmap {
        void onBitmap(Bitmap bitmap);
    }

    /** 本地文件或网络图片，网络图片在后台线程下载 */
    private void loadBitmap(String path, OnBitmap callback) {
        // A null or empty path is skipped, leaving the canvas or stage as it was.
        if (path == null || path.isEmpty()) {
            return;
        }
        // Any path not starting with http is decoded from a local file on the calling thread; http
        // and https addresses are downloaded on a new thread.
        if (!path.startsWith("http")) {
            Bitmap bitmap = decode(path);
            if (bitmap == null) {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
            } else {
                callback.onBitmap(bitmap);
            }
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = decode(path);
            runOnUiThread(() -> {
                // The result is dropped if the screen is closing by the time the download ends.
                if (isFinishing()) {
                    return;
                }
                if (bitmap == null) {
                    toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_enter_correct_image));
                } else {
                    callback.onBitmap(bitmap);
                }
            });
        }).start();
    }

    private static Bitmap decode(String path) {
        try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new java.io.FileInputStream(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A mutable ARGB_8888 copy is returned so it can be drawn on; data that cannot be
            // decoded gives null.
            return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            return null;
        }
    }

    /** 把图片像素坐标 (x, y) 处摆上中心点标记 */
    private void placeCenter(float x, float y, Bitmap bitmap) {
        RectF canvasRect = sketchView.getRectHelper().getCanvasRect();
        // The scale is display pixels per image pixel. For example, a 400 px image shown 800 wide
        // gives 2, so image point (100, 50) lands 200 and 100 past the canvas rect's corner before
        // the marker is centred on it.
        float scale = canvasRect.width() / bitmap.getWidth();
        centerView.setX(canvasRect.left + x * scale - centerView.getWidth() / 2f);
        centerView.setY(canvasRect.top + y * scale - centerView.getHeight() / 2f);
    }

    /**
     * 中心点模式只返回中心点（原图像素坐标）；其他模式导出画布（角色裁去透明边）保存到 savePath，
     * 中心点换算为导出图的像素坐标
     */
    private void save() {
        RectF canvasRect = sketchView.getRectHelper().getCanvasRect();
        // Marker centre relative to the canvas rect's top-left corner, in screen pixels.
        float cx = centerView.getX() + centerView.getWidth() / 2f - canvasRect.left;
        float cy = centerView.getY() + centerView.getHeight() / 2f - canvasRect.top;
        if (mode == MODE_CENTER) {
            // Converts back to original image pixels, and the max with 1 avoids dividing by a zero
            // width. For example, a 400 px image shown 800 wide with the centre at 200 gives 100.
            float scale = imageWidth / Math.max(1f, canvasRect.width());
            finishWith(cx * scale, cy * scale);
            return;
        }
        Bitmap bitmap = sketchView.exportBitmap();
        if (mode == MODE_ACTOR || mode == MODE_BITMAP_ACTOR) {
            RectF content = new RectF();
            // Cropping moves the origin, so the centre is shifted by the removed left and top
            // edges. A null result is treated as nothing drawn yet, and nothing is saved.
            bitmap = BitmapUtil.removeTransparency(bitmap, content);
            if (bitmap == null) {
                toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_draw_first));
                return;
            }
            cx -= content.left;
            cy -= content.top;
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            // Missing parent folders are created. If that fails, the write below fails and shows
            // the save error.
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension: .png, .webp, or else JPEG, all at quality 100,
            // which PNG ignores.
            bitmap.compress(savePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : savePath.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            toastUtils.showCenterShortToast(getString(R.string.nemoide_sketch_failed_to_save_image));
            return;
        }
        finishWith(cx, cy);
    }

    private void finishWith(float cx, float cy) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("resultInfo", new ResultInfo(savePath, roleName, cx, cy)));
        finish();
    }

    /** 有未保存的内容时先确认再退出 */
    @Override
    public void onBackPressed() {
        // An empty drawing list counts as nothing to lose, so the screen closes at once; otherwise
        // the dialog decides.
        if (sketchView.getDrawingList().isEmpty()) {
            out();
        } else {
            new XPopup.Builder(this).asCustom(new QuiteSketchDialog(this)).show();
        }
    }

    /** 放弃编辑退出 */
    public void out() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1235 from the cut screen is handled. In that case the bitmap stored
        // under TRIMMED_BITMAP replaces the canvas.
        if (requestCode == REQUEST_CUT && resultCode == 1235) {
            Bitmap trimmed = EditorBitmapCache.getInstance().get("TRIMMED_BITMAP");
            if (trimmed != null) {
                // Earlier strokes are cleared, so undo and the back check start fresh on the cut
                // image.
                sketchView.getDrawingList().clear();
                sketchView.setCanvasBitmap(trimmed);
            }
        }
    }
}
