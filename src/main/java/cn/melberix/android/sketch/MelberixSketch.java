/*
 * Singleton entry for the sketch screen. init stores the Application, a pad flag and a report
 * callback, and each go method starts SketchActivity2 for a result in one of its modes. All
 * launches share one intent builder that puts the mode, image path, save path, role name and
 * orientation flag; the actor launches also add bgPath. Five methods use REQUEST_CODE, and the two
 * edit methods take the caller's request code.
 */
package cn.melberix.android.sketch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.utils.ReportUtils;

/**
 * 画板入口：初始化，以及各种画板页面的启动（结果以 "resultInfo"（ResultInfo）返回）
 */
public class MelberixSketch {
    /** 未指定请求码的画板页面用的请求码 */
    public static final int REQUEST_CODE = 7777;
    private static final MelberixSketch INSTANCE = new MelberixSketch();
    public boolean isPad;

    public static MelberixSketch instance() {
        return INSTANCE;
    }

    /**
     * isPad is kept on this instance, while the Application and the report callback go to their
     * own singletons.
     */
    public void init(Application application, boolean debug, String coverCachePath, boolean isPad, ReportUtils.ReportCallBack callBack) {
        SketchConfigManager.getInstance().setApplication(application);
        this.isPad = isPad;
        ReportUtils.getInstance().setReportCallBack(callBack);
    }

    private static Intent intent(Activity activity, int mode, String imagePath, String savePath, String roleName, boolean isLandscapeStage) {
        // SketchActivity2 reads these extras in onCreate. A null imagePath or bgPath means that
        // image is not loaded.
        return new Intent(activity, SketchActivity2.class).putExtra(SketchActivity2.EXTRA_MODE, mode)
                .putExtra("imagePath", imagePath).putExtra("savePath", savePath).putExtra("roleName", roleName)
                .putExtra("isLandscapeStage", isLandscapeStage);
    }

    /** 空白画布画角色，bgPath 为舞台背景（只作参照） */
    public void goCanvasActorActivity(Activity activity, String bgPath, String savePath, String roleName, boolean isLandscapeStage) {
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_ACTOR, null, savePath, roleName, isLandscapeStage).putExtra("bgPath", bgPath), REQUEST_CODE);
    }

    /** 空白画布画背景 */
    public void goCanvasBackgroundActivity(Activity activity, String savePath, boolean isLandscapeStage) {
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_BACKGROUND, null, savePath, null, isLandscapeStage), REQUEST_CODE);
    }

    /** 在选好的图片上编辑角色（可抠图） */
    public void goBitmapActorActivity(Activity activity, String imagePath, String bgPath, String roleName, String savePath, boolean isLandscapeStage) {
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_BITMAP_ACTOR, imagePath, savePath, roleName, isLandscapeStage).putExtra("bgPath", bgPath), REQUEST_CODE);
    }

    public void goBitmapBackgroundActivity(Activity activity, String imagePath, String savePath, boolean isLandscapeStage) {
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_BITMAP_BACKGROUND, imagePath, savePath, null, isLandscapeStage), REQUEST_CODE);
    }

    /** 再编辑已有的背景造型 */
    public void goBitmapBackgroundEditActivity(Activity activity, String imageUrl, String savePath, int requestCode, boolean isLandscapeStage) {
        // Reuses MODE_BITMAP_BACKGROUND. imageUrl may be an http address, which SketchActivity2
        // downloads on a worker thread.
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_BITMAP_BACKGROUND, imageUrl, savePath, null, isLandscapeStage), requestCode);
    }

    /** 再编辑已有的角色造型，bgUrl 为当前场景背景 */
    public void goCanvasActorEditActivity(Activity activity, String bgUrl, String savePath, String roleName, String imageUrl, int requestCode, boolean isLandscapeStage) {
        // Opens MODE_BITMAP_ACTOR on the existing image, which also shows the cut tool.
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_BITMAP_ACTOR, imageUrl, savePath, roleName, isLandscapeStage).putExtra("bgPath", bgUrl), requestCode);
    }

    /** 设置角色图片的中心点，初始为 (centerX, centerY)（图片像素坐标） */
    public void goCenterEditActivity(Activity activity, String filePath, float centerX, float centerY, boolean isLandscapeStage) {
        // filePath is both the image shown and the save path. In MODE_CENTER nothing is written,
        // and only the centre comes back in ResultInfo.
        activity.startActivityForResult(intent(activity, SketchActivity2.MODE_CENTER, filePath, filePath, null, isLandscapeStage)
                .putExtra("centerX", centerX).putExtra("centerY", centerY), REQUEST_CODE);
    }
}
