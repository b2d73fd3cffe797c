/*
 * Runs the full-screen share screen for a creative work, a course assignment or a kids work. From
 * the intent extras it uploads a locally stored work if needed, fetches a share URL, checks the
 * preview image and then shows a portrait or landscape share popup. Background results go into one
 * message handler that drives showByType, which swaps the uploading, error and no-network panels
 * or opens the popup. Fields such as data, courseAtta, url and screenBitmap are filled during
 * onCreate and by network results, then read when a popup's onShow fills its content. Share
 * outcomes are reported through CmHelper and SensorsCustomReport.
 */
package com.melberix.lunar.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.melberix.android.account.bean.UserInfoVO;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.ChainParam;
import com.melberix.lunar.bean.CourseAtta;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.bean.GetMiaoCodeRequest;
import com.melberix.lunar.bean.GetMiaoCodeResponse;
import com.melberix.lunar.bean.ImageCheckResult;
import com.melberix.lunar.bean.KidsListBean;
import com.melberix.lunar.bean.WorkShare;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.dialog.CustomDialogTypeOne;
import com.melberix.lunar.event.InstallPermissionResult;
import com.melberix.lunar.event.UploadBcmEvent;
import com.melberix.lunar.event.UploadPorgressEvent;
import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.lunar.http.DiscoveryNetUtil;
import com.melberix.lunar.http.LocalNetCallBackV2;
import com.melberix.lunar.listener.UploadCallBack;
import com.melberix.lunar.retro2.CommonService;
import com.melberix.lunar.retro2.api.DiscoveryService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.CallUtil;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.CompatUtilKt;
import com.melberix.lunar.util.ImageViewExtKt;
import com.melberix.lunar.util.PermissionUtils;
import com.melberix.lunar.util.RequestPermissionHelper;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ScreenUtils;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunar.util.UtilKt;
import com.melberix.lunar.util.sensors.SensorsCustomReport;
import com.melberix.lunar.view.GenerateMiaoCodeDialog;
import com.melberix.lunar.view.ShareLandscapePopupView;
import com.melberix.lunar.view.SharePortraitPopupView;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.http.transform.ThreadTransformer;
import com.prinetia.xzz.utils.HandlerUtil;
import com.prinetia.xzz.utils.NetworkHelper;
import com.prinetia.xzz.utils.ThreadPoolUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareProductActivity extends BaseActivity2 {
    /**
     * Identifier of the work being shared. It is taken from data.work_id in onCreate and replaced
     * by the server id after a successful upload.
     */
    public String workId;
    /**
     * Share link returned by obtainWorkShareUrl, passed with imagePath and screenBitmap to the
     * popup's updateWorkImgAndQrCode. It is not set on the course and kids paths, which take their
     * links from courseAtta or the intent extras instead.
     */
    public String url;

    /**
     * Set only from the upload success callback.
     */
    public String workName;

    /**
     * SHARE_WAY extra, empty unless the activity was started through startActivityFromKids. There
     * it is SHARE_WAY_KIDS, which switches onCreate and both popup onShow callbacks to the kids
     * branch.
     */
    private String shareWay;

    /**
     * shouldShowMc extra, which only the startActivity(Context, CreateData, int) starter sets to
     * true. When true, the popup shows the share-code entry and extracted skips its homework-share
     * report.
     */
    private boolean shouldShowMcEntrance;
    private int screenHeight;
    private int screenWitdh;
    /**
     * Receives what=1 (a showByType code in arg1), what=8 (share-code success, response in obj)
     * and what=9 (share-code failure) from the callbacks below.
     */
    private HandlerUtil<Activity> handler;
    private String localUrl = "";
    /**
     * position extra, default -1. An UploadBcmEvent is posted after an upload only when it is
     * above zero.
     */
    private int position;
    private String entrance;
    private DiscoveryNetUtil discoveryNetUtil;
    /**
     * Cover path or URL of the work. When it starts with http it is also loaded into screenBitmap.
     */
    private String imagePath;
    /**
     * Bitmap filled asynchronously by initHttpImage and handed to the popup. It stays null until
     * that load finishes and is recycled in onDestroy.
     */
    private Bitmap screenBitmap;
    private boolean needToShowDialog = false;
    /**
     * Image permissions that must be granted before a popup saves or shares its image.
     */
    public String[] permissions = CompatUtilKt.buildImagePermissions();

    /**
     * Local base directory for works. A cover path containing it marks the work as not yet
     * uploaded, which routes onCreate and uploadIfMatch to upload().
     */
    private String localUserPath;
    private BasePopupView portraitPopup;
    private BasePopupView landscapePopup;

    private Animator animatorClouds;
    private Animator animatorStarsLeft;
    private Animator animatorStarsRight;
    ProgressBar mProgress;
    /**
     * Highest upload percentage seen so far, so the bar in onUploadProgressEvent only moves
     * forward.
     */
    private int progress;
    ImageView mIvTry;
    ImageView ivBg;
    RelativeLayout llUploading;
    LinearLayout llUploadingError;
    LinearLayout llUploadingNetError;
    ImageView ivClouds;
    ImageView ivStarsLeft;
    ImageView ivStarsRight;
    /**
     * Share content views wrapped by portraitPopup and landscapePopup. Both are kept so that
     * onActivityResult can forward a result to the one matching the requested orientation.
     */
    private SharePortraitPopupView sharePortraitPopupView;

    /**
     * Illegal-cover dialog, built on first use and reused.
     */
    private CustomDialogTypeOne customDialogTypeOne;

    /**
     * Share-code dialog, built on first use by showGenerateMiaoDialog and reused.
     */
    private GenerateMiaoCodeDialog mGenerateMiaoCodeDialog;

    ShareLandscapePopupView shareLandscapePopupView;
    private CourseAtta courseAtta;
    /**
     * Set to true once uploadBcm reports success.
     */
    private boolean hasUploadSuccess;
    /**
     * Work passed in the data extra. It is null for course and kids launches.
     */
    private CreateData data;

    @Override
    protected int contentViewId() {
        return R.layout.activity_share_product;
    }

    @Override
    public String viewName() {
        return "作品分享页面";
    }

    @Override
    protected void initData() {
    }

    /**
     * The order of steps matters. Views and listeners are bound before the handler and animators
     * use them, and the extras are read before showByType(1) shows the uploading panel. The branch
     * at the end then starts at most one of the four flows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The isPortrait extra defaults to true. betterShare reads it again to choose which popup
        // to show, and onActivityResult compares against the orientation requested here.
        if (getIntent().getBooleanExtra("isPortrait", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        handler = new HandlerUtil<>(this, new HandlerUtil.HandleBack() {
            @Override
            public void handleMessage(Message msg) {
                // what=1 carries a showByType code in arg1, exactly as built by sendMessageByType.
                switch (msg.what) {
                    case 1:
                        int type = msg.arg1;
                        showByType(type);
                        break;
                    case 8:
                        // Type 2 switches the share-code dialog to its result state. The copy
                        // callback is then replaced so that it uses this response.
                        showGenerateMiaoDialog(2);
                        GetMiaoCodeResponse res = (GetMiaoCodeResponse) msg.obj;
                        mGenerateMiaoCodeDialog.setGenerateMiaoCodeCallback(new GenerateMiaoCodeDialog.GenerateMiaoCodeCallback() {
                            @Override
                            public void goParse() {
                                mGenerateMiaoCodeDialog.dismiss();
                                ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // The clipboard text embeds the work name copied into the response
                                // by generateMiaoCode, and wraps the returned token between the $&
                                // and &$ markers.
                                ClipData clipData = ClipData.newPlainText("Label", "【喵口令】快看看我的作品[" + res.getName() + "]吧，复制这段文本，打开探月校园版即可浏览，内容为:$&" + res.getToken() + "&$");
                                PrivacyProxyCall.Proxy.setPrimaryClip(clipboardManager, clipData);
                                RxToastKt.toastSuccess("喵口令已粘贴成功");
                                // The copied token is also recorded in
                                // AppConstants.GENERATE_MIAOCODE.
                                AppConstants.GENERATE_MIAOCODE.add(res.getToken());
                            }
                        });
                        break;
                    case 9:
                        // Type 3 is shown for either kind of share-code request failure. This case
                        // then falls through to default, which only breaks.
                        showGenerateMiaoDialog(3);
                    default:
                        break;
                }
            }
        });
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWitdh = getResources().getDisplayMetrics().widthPixels;
        // getExtras() is used without a null check, and every static starter in this class puts at
        // least one extra.
        data = (CreateData) getIntent().getExtras().getSerializable("data");
        position = getIntent().getExtras().getInt("position", -1);
        entrance = getIntent().getExtras().getString("entrance", "");
        shareWay = getIntent().getExtras().getString("SHARE_WAY", "");
        shouldShowMcEntrance = getIntent().getExtras().getBoolean("shouldShowMc", false);
        if (data != null) {
            imagePath = data.coverPath;
            workId = data.work_id;
            // Only remote covers are preloaded as a bitmap. For local paths the popup receives
            // imagePath with a null screenBitmap.
            if (imagePath.startsWith("http")) {
                initHttpImage(imagePath);
            }
        }
        courseAtta = (CourseAtta) getIntent().getExtras().getSerializable("courseAtta");
        localUserPath = BcmHelperV2.getBasePath(MainApplication.get());
        // Shows the uploading panel first, so it stays visible while any of the flows below runs.
        showByType(1); // default
        // The three background animators start on every launch, and onDestroy cancels them.
        animatorClouds = AnimatorInflater.loadAnimator(this,
                R.animator.cloud_translate_anim);
        animatorClouds.setTarget(ivClouds);
        animatorStarsRight = AnimatorInflater.loadAnimator(ShareProductActivity.this,
                R.animator.star_translate_anim);
        animatorStarsRight.setTarget(ivStarsRight);
        animatorStarsLeft = AnimatorInflater.loadAnimator(this,
                R.animator.star_translate_anim_left);
        animatorStarsRight.setTarget(ivStarsRight);
        animatorStarsLeft.setTarget(ivStarsLeft);
        animatorClouds.start();
        animatorStarsRight.start();
        animatorStarsLeft.start();
        // At most one flow starts here. A course assignment goes straight to the preview check
        // (type 4). A work whose cover lives under localUserPath is uploaded first, and any other
        // work only fetches its share URL. A kids share opens the popup (type 6). With no data, no
        // courseAtta and no kids share way, the uploading panel stays on screen.
        if (courseAtta != null) {
            showByType(4);
        } else if (data != null) {
            // Example: a cover path under localUserPath takes upload(), while an http cover takes
            // getWorkShareInfo with the existing work_id.
            if (!TextUtils.isEmpty(data.coverPath) && data.coverPath.contains(localUserPath)) {
                upload();
            } else {
                getWorkShareInfo(data.work_id);
            }
        } else if (shareWay.equals("SHARE_WAY_KIDS")) {
            showByType(6);
        }
    }

    /**
     * Binds the status panels and background views, then builds both share popups up front. Only
     * one of them is shown later, chosen by the isPortrait extra.
     */
    private void initView() {
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mIvTry = (ImageView) findViewById(R.id.icon_try);
        ivBg = (ImageView) findViewById(R.id.bg);
        llUploading = (RelativeLayout) findViewById(R.id.ll_uploading);
        llUploadingError = (LinearLayout) findViewById(R.id.ll_upload_error);
        llUploadingNetError = (LinearLayout) findViewById(R.id.ll_upload_no_net);
        ivClouds = (ImageView) findViewById(R.id.iv_bg_clouds);
        ivStarsLeft = (ImageView) findViewById(R.id.iv_bg_stars_left);
        ivStarsRight = (ImageView) findViewById(R.id.iv_bg_stars_right);
        sharePortraitPopupView = new SharePortraitPopupView(ShareProductActivity.this, new SharePortraitPopupView.SharePortraitCallback() {

            // Last share type passed to checkPermission. onFail and some failure reports read this
            // field because those paths receive no type of their own.
            int type;

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFinish() {
                // Closing the share view finishes the whole activity.
                finish();
            }

            @Override
            public void checkPermission(int shareType) {
                type = shareType;
                // Asks for the image permissions with an explanation text. The callback then runs
                // with the final grant result.
                RequestPermissionHelper.INSTANCE.checkPermission(ShareProductActivity.this,
                        "需要读写文件权限",
                        "保存图片需要读写文件的权限",
                        permissions,
                        true,
                        true,
                        new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean permissionGranted) {
                                if (permissionGranted) {
                                    // continueExecute performs the share for this type and reports
                                    // whether it succeeded. Success is reported as (type, 1, 0)
                                    // and failure as (type, 0, 2).
                                    sharePortraitPopupView.continueExecute(shareType, new Function1<Boolean, Unit>() {
                                        @Override
                                        public Unit invoke(Boolean isSuccess) {
                                            if (isSuccess) {
                                                sendShareWayClickEvent(shareType, 1, 0);
                                            } else {
                                                sendShareWayClickEvent(type, 0, 2);
                                            }
                                            return null;
                                        }
                                    });
                                } else {
                                    sendShareWayClickEvent(type, 0, 2);
                                    // Type 4 is local save according to sendShareWayClickEvent's
                                    // docs, so it gets the save-specific error text. Other types
                                    // get the image error text.
                                    if (shareType == 4) {
                                        RxToastKt.toastError(R.string.share_save_error);
                                    } else {
                                        RxToastKt.toastError(R.string.share_image_error);
                                    }
                                }
                                return null;
                            }
                        });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail() {
                RxToastKt.toastError("分享失败");
                // Reason 1 is sent when the device is offline and 2 otherwise, using the
                // failReason codes from sendShareWayClickEvent's docs.
                int reason = NetworkHelper.isConnect(ShareProductActivity.this) ? 2 : 1;
                sendShareWayClickEvent(type, 0, reason);
            }

            @Override
            public void onShowMc() {
                // The share-code entry does nothing unless the launch enabled it.
                if (!shouldShowMcEntrance) {
                    return;
                }
                // The stat id is the course id when a course is present, overridden by template_id
                // when data is present, and 0 otherwise.
                long workId = 0;
                if (courseAtta != null) {
                    workId = courseAtta.getCourseId();
                }
                if (data != null) {
                    workId = data.template_id;
                }
                // When offline, a network toast is shown and channel 5 is reported as failed with
                // reason 1, without opening the dialog.
                if (!NetworkHelper.isConnect(ShareProductActivity.this)) {
                    ToastUtil.showNetErrorToast(ShareProductActivity.this);
                    CmHelper.INSTANCE.sendShareWayClick(ShareProductActivity.this, "5", workId, 0, 1);
                    return;
                }
                CmHelper.INSTANCE.sendShareWayClick(ShareProductActivity.this, "5", workId, 1, 0);

                // Shows the dialog in its type-1 state, then requests the code. The results come
                // back as handler messages 8 or 9, and generateMiaoCode dereferences data.
                showGenerateMiaoDialog(1);
                generateMiaoCode(data);
            }
        });

        // The portrait popup fills the screen, has no shadow or animation, and ignores back
        // presses and outside touches. Leaving therefore goes through the popup's own callbacks,
        // such as onFinish, or through the close buttons.
        portraitPopup = new XPopup.Builder(ShareProductActivity.this)
                .hasShadowBg(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenWidth())
                .popupHeight(ScreenUtils.getScreenHeight())
                .popupAnimation(PopupAnimation.NoAnimation)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);

                        // onShow runs each time the popup appears and refills its content from the
                        // current fields. This means url and screenBitmap are read at show time,
                        // not when the popup is built.
                        if (popupView instanceof SharePortraitPopupView) {
                            if (portraitPopup != null && portraitPopup.dialog != null) {
                                portraitPopup.dialog.hideNavigationBar();
                            }
                            //从本地传过来的参数
                            SharePortraitPopupView bottomPopupView = (SharePortraitPopupView) popupView;
                            // The avatar comes from the cached user info and falls back to an
                            // empty string when none is cached.
                            UserInfoVO userInfoVO = MelbeRixHelper.INSTANCE.getCachedUserInfo();
                            if (!TextUtils.isEmpty(shareWay)) {
                                // Kids shares take the preview and share URLs from the intent
                                // extras, and the popup is filled only when the share URL is
                                // non-empty.
                                if (shareWay.equals("SHARE_WAY_KIDS")) {
                                    String localPreViewUrl = ShareProductActivity.this.getIntent().getExtras().getString("SHARE_PREVIEW_URL", "");
                                    String localShareUrl = ShareProductActivity.this.getIntent().getExtras().getString("SHARE_URL", "");
                                    String avatarUrl = userInfoVO != null ? userInfoVO.getAvatar_url() : "";
                                    if (!TextUtils.isEmpty(localShareUrl)) {
                                        bottomPopupView
                                                .updateUserAvatar(avatarUrl)
                                                .updateWorkImgAndQrCode(null, localPreViewUrl, localShareUrl)
                                                .updateSimpleTitle();
                                    }
                                }

                            } else {
                                // Course and work shares also toggle the share-code entry on the
                                // popup.
                                bottomPopupView.updateMcEntrance(shouldShowMcEntrance);
                                if (courseAtta != null) {
                                    bottomPopupView.updateUserAvatar(courseAtta.getAvatar_url())
                                            .updateWorkImgAndQrCode(null, courseAtta.getWork_preview(), courseAtta.getShare_url())
                                            .updateSimpleTitle();
                                } else {
                                    // Title choice: an empty description or an empty or null title
                                    // gives the simple title. Otherwise the title is wrapped in 《》
                                    // and the description becomes the tips. With data null the
                                    // description stays empty, so the simple title is used.
                                    // Example: title Rocket with description Fly gives 《Rocket》
                                    // and tips Fly.
                                    String shareTitle = "新的作品";
                                    String shareDescription = "";
                                    if (data != null) {
                                        shareTitle = data.shareTitle;
                                        shareDescription = data.shareDescription;
                                    }
                                    bottomPopupView
                                            .updateUserAvatar(userInfoVO != null ? userInfoVO.getAvatar_url() : "")
                                            .updateWorkImgAndQrCode(screenBitmap, imagePath, url);
                                    if (TextUtils.isEmpty(shareDescription)) {
                                        bottomPopupView.updateSimpleTitle();
                                    } else {
                                        if (shareTitle == null || shareTitle.isEmpty()) {
                                            bottomPopupView.updateSimpleTitle();
                                        } else {
                                            bottomPopupView.updateShareTitle("《" + shareTitle + "》")
                                                    .updateShareTips(shareDescription);
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .asCustom(sharePortraitPopupView);

        // Same callback contract as the portrait view. The difference is that permissions are
        // checked directly with PermissionUtils and requested through getMRxPermissions, not
        // through RequestPermissionHelper.
        shareLandscapePopupView = new ShareLandscapePopupView(ShareProductActivity.this, new ShareLandscapePopupView.ShareLandscapeCallback() {

            // Last requested share type, read by onFail and the failure reports.
            int type;

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void checkPermission(int shareType) {
                type = shareType;
                // If the permissions are already granted, the share runs at once with the same
                // success and failure reporting as the portrait view.
                if (PermissionUtils.checkPermission(ShareProductActivity.this, permissions)) {
                    shareLandscapePopupView.continueExecute(shareType, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean isSuccess) {
                            if (isSuccess) {
                                sendShareWayClickEvent(shareType, 1, 0);
                            } else {
                                sendShareWayClickEvent(type, 0, 2);
                            }
                            return null;
                        }
                    });
                } else {
                    // Without the base activity's permission helper, the request is dropped and
                    // nothing is reported.
                    if (getMRxPermissions() == null) {
                        return;
                    }
                    getMRxPermissions()
                            .request(permissions)
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    // A true value continues the share. A false value is reported
                                    // as a permission failure (reason 2), with the save or image
                                    // error toast depending on the type.
                                    if (aBoolean) {
                                        shareLandscapePopupView.continueExecute(shareType, new Function1<Boolean, Unit>() {
                                            @Override
                                            public Unit invoke(Boolean isSuccess) {
                                                if (isSuccess) {
                                                    sendShareWayClickEvent(shareType, 1, 0);
                                                } else {
                                                    sendShareWayClickEvent(type, 0, 2);
                                                }
                                                return null;
                                            }
                                        });
                                    } else {
                                        sendShareWayClickEvent(type, 0, 2);
                                        if (shareType == 4) {
                                            RxToastKt.toastError(R.string.share_save_error);
                                        } else {
                                            RxToastKt.toastError(R.string.share_image_error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onComplete() {
                                }
                            });

                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail() {
                RxToastKt.toastError("分享失败");
                int reason = NetworkHelper.isConnect(ShareProductActivity.this) ? 2 : 1;
                sendShareWayClickEvent(type, 0, reason);
            }
        });
        // Width and height are passed swapped compared with the portrait popup, so ScreenUtils'
        // height becomes the popup width and its width becomes the popup height.
        landscapePopup = new XPopup.Builder(ShareProductActivity.this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupWidth(ScreenUtils.getScreenHeight())
                .popupHeight(ScreenUtils.getScreenWidth())
                .popupAnimation(PopupAnimation.NoAnimation)
                .hasStatusBar(false)
                .hasNavigationBar(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {
                        super.onShow(popupView);
                        if (popupView instanceof ShareLandscapePopupView) {
                            if (landscapePopup != null && landscapePopup.dialog != null) {
                                landscapePopup.dialog.hideNavigationBar();
                            }

                            // As in the portrait popup, the content is refilled on every show from
                            // the current fields.
                            ShareLandscapePopupView landscapePopupView = (ShareLandscapePopupView) popupView;
                            UserInfoVO userInfoVO = MelbeRixHelper.INSTANCE.getCachedUserInfo();
                            if (!TextUtils.isEmpty(shareWay)) {
                                if (shareWay.equals("SHARE_WAY_KIDS")) {
                                    String localPreViewUrl = ShareProductActivity.this.getIntent().getExtras().getString("SHARE_PREVIEW_URL", "");
                                    String localShareUrl = ShareProductActivity.this.getIntent().getExtras().getString("SHARE_URL", "");
                                    String avatarUrl = userInfoVO != null ? userInfoVO.getAvatar_url() : "";
                                    if (TextUtils.isEmpty(localShareUrl)) {
                                        landscapePopupView.updateUserAvatar(avatarUrl)
                                                .updateWorkImgAndQrCode(null, localPreViewUrl, localShareUrl)
                                                .updateSimpleTitle();
                                    }
                                }
                            } else {
                                if (courseAtta != null) {
                                    landscapePopupView.updateUserAvatar(courseAtta.getAvatar_url())
                                            .updateWorkImgAndQrCode(null, courseAtta.getWork_preview(), courseAtta.getShare_url())
                                            .updateSimpleTitle();
                                } else {
                                    String shareTitle = "新的作品";
                                    String shareDescription = "";
                                    if (data != null) {
                                        shareTitle = data.shareTitle;
                                        shareDescription = data.shareDescription;
                                    }
                                    landscapePopupView
                                            .updateUserAvatar(userInfoVO != null ? userInfoVO.getAvatar_url() : "")
                                            .updateWorkImgAndQrCode(screenBitmap, imagePath, url);
                                    // Same title rule as the portrait popup, written as a single
                                    // condition.
                                    if (TextUtils.isEmpty(shareDescription) || TextUtils.isEmpty(shareTitle)) {
                                        landscapePopupView.updateSimpleTitle();
                                    } else {

                                        landscapePopupView.updateShareTitle("《" + shareTitle + "》")
                                                .updateShareTips(shareDescription);
                                    }
                                }
                            }
                        }
                    }
                })
                .asCustom(shareLandscapePopupView);

    }


    /**
     * Puts the window into sticky immersive full-screen mode and wires the close and retry buttons
     * of the three status panels.
     */
    private void initListener() {

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Whenever the visibility change arrives without the fullscreen flag, the same flags are
        // applied again. On every change, both popup dialogs hide their navigation bars again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            if (portraitPopup != null && portraitPopup.dialog != null) {
                portraitPopup.dialog.hideNavigationBar();
            }
            if (landscapePopup != null && landscapePopup.dialog != null) {
                landscapePopup.dialog.hideNavigationBar();
            }
        });

        // All three close buttons cancel any upload keyed by the cover path and then finish.
        findViewById(R.id.icon_close_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUploadById();
            }
        });
        findViewById(R.id.icon_close_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUploadById();
            }
        });
        findViewById(R.id.icon_close_no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUploadById();
            }
        });
        // Both retry buttons rerun the flow chosen for this launch through uploadIfMatch.
        findViewById(R.id.icon_try_no_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIfMatch();
            }
        });
        mIvTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadIfMatch();
            }
        });
    }

    /**
     * Sends a tip-off for the work with a fixed reason and description. Success and failure are
     * ignored, and network errors go into the same empty failure handler.
     */
    public void reportIllegal(long workId) {
        ChainParam p = ChainParam.create();
        p.put("work_id", workId);
        p.put("report_reason", "封面违规");
        p.put("report_describe", "分享本地作品时发现封面违规");
        RetrofitManager.get().create(DiscoveryService.class)
                .tipOffWork(p.map())
                .compose(ThreadTransformer.create())
                .subscribe(new CommonSubcriber<String>() {
                    @Override
                    protected void onSuccess(String data) {
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                    }

                    @Override
                    protected void onNetError(String code, String msg) {
                        onFailure(code, msg);
                    }
                });
    }

    /**
     * Called when the cover check returns false or the preview image cannot be fetched.
     */
    private void onIlleagalCover() {
        if (data != null) {
            // work_id must be a decimal number at this point, because it is parsed with
            // Long.parseLong.
            reportIllegal(Long.parseLong(data.work_id));
        }
        // The dialog is built once and reused. Dismissing it always finishes the activity, so an
        // illegal cover ends the share.
        if (customDialogTypeOne == null) {
            customDialogTypeOne = new CustomDialogTypeOne(ShareProductActivity.this)
                    .setRightTextVisible(false)
                    .titleStr("")
                    .contentStr("作品违规，无法被分享")
                    .leftBtnStr("知道了");
            customDialogTypeOne.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        customDialogTypeOne.show();
    }

    /**
     * Panel state machine driven by numeric codes: 0 shows the no-network panel, 1 the uploading
     * panel and 2 the error panel. Code 3 checks data.publishPreview and code 4 checks
     * courseAtta's preview before sharing, and code 6 shares directly. Any other code hides all
     * three panels and does nothing else. Codes 3 and 4 keep the current panel until the check
     * returns.
     */
    private void showByType(int type) {
        if (type == 3) {
            // Created lazily and shared with the type-4 branch and generateMiaoCode.
            if (discoveryNetUtil == null) {
                discoveryNetUtil = new DiscoveryNetUtil(ShareProductActivity.this);
            }
            // With no preview to check, the check is skipped and the popup opens.
            if (data == null || TextUtils.isEmpty(data.publishPreview)) {
                llUploading.setVisibility(View.GONE);
                llUploadingError.setVisibility(View.GONE);
                llUploadingNetError.setVisibility(View.GONE);
                betterShare();
                return;
            }
            discoveryNetUtil.checkImage(data.publishPreview, new LocalNetCallBackV2<ImageCheckResult>() {
                @Override
                public void onSuc(ImageCheckResult response) {
                    llUploading.setVisibility(View.GONE);
                    llUploadingError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.GONE);
                    // A false result marks the cover as illegal. That reports the work and ends
                    // the activity through the dialog.
                    if (response.getResult()) {
                        betterShare();
                    } else {
                        onIlleagalCover();
                    }
                }

                @Override
                public void onErr(String code, String msg) {
                    llUploading.setVisibility(View.GONE);
                    llUploadingError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.GONE);
                    // The message fetch uri failed is treated like an illegal cover. Any other
                    // error shows the error panel, whose retry button runs uploadIfMatch.
                    if ("fetch uri failed".equals(msg)) {
                        onIlleagalCover();
                    } else {
                        llUploadingError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNetError() {
                    llUploading.setVisibility(View.GONE);
                    llUploadingError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.GONE);
                    // All panels are hidden first, then only the no-network panel is shown.
                    llUploadingNetError.setVisibility(View.VISIBLE);
                }
            });
        } else if (type == 4) {
            if (discoveryNetUtil == null) {
                discoveryNetUtil = new DiscoveryNetUtil(ShareProductActivity.this);
            }
            // Same check as type 3, but on the course assignment's preview.
            if (courseAtta == null || TextUtils.isEmpty(courseAtta.getWork_preview())) {
                llUploading.setVisibility(View.GONE);
                llUploadingError.setVisibility(View.GONE);
                llUploadingNetError.setVisibility(View.GONE);
                betterShare();
                return;
            }
            discoveryNetUtil.checkImage(courseAtta.getWork_preview(), new LocalNetCallBackV2<ImageCheckResult>() {
                @Override
                public void onSuc(ImageCheckResult response) {
                    llUploading.setVisibility(View.GONE);
                    llUploadingError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.GONE);
                    if (response.getResult()) {
                        betterShare();
                    } else {
                        onIlleagalCover();
                    }
                }

                @Override
                public void onErr(String code, String msg) {
                    llUploading.setVisibility(View.GONE);
                    llUploadingError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.GONE);
                    if ("fetch uri failed".equals(msg)) {
                        onIlleagalCover();
                    } else {
                        llUploadingError.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNetError() {
                    llUploading.setVisibility(View.GONE);
                    llUploadingError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.GONE);
                    llUploadingNetError.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Resets all panels, then shows at most one. Codes 0 to 2 only change panels, and 6
            // opens the popup.
            llUploading.setVisibility(View.GONE);
            llUploadingError.setVisibility(View.GONE);
            llUploadingNetError.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    llUploadingNetError.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    llUploading.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    llUploadingError.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    betterShare();
                    break;

            }
        }
    }

    /**
     * Requests the share URL for the work and maps the outcome to panel codes. Success stores url
     * and posts 3, a server failure posts 2, and a network error posts 0. data must be non-null.
     */
    private void getWorkShareInfo(String workId) {
        String workType;
        // Example: workType 1004 sends kn, while any code outside 1002 to 1006, such as 1001 or 0,
        // sends nemo.
        if (data.workType == 1002) {
            workType = "python";
        } else if (data.workType == 1003) {
            workType = "kids";
        } else if (data.workType == 1004) {
            workType = "kn";
        } else if (data.workType == 1005) {
            workType = "robot";
        } else if (data.workType == 1006) {
            workType = "cpp";
        } else {
            workType = "nemo";
        }
        RetrofitManager.get()
                .create(CommonService.class)
                .obtainWorkShareUrl(String.valueOf(data.template_id),
                        String.valueOf(data.term_id),
                        String.valueOf(data.linkId),
                        String.valueOf(data.stepId),
                        workId,
                        workType)
                .compose(bindRxLifeCycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubcriber<WorkShare>() {
                    @Override
                    protected void onSuccess(WorkShare data) {
                        MLog.d("ShareProductActivity", "data = " + data.getShareUrl());
                        url = data.getShareUrl();
                        // Code 3 runs the preview check before the popup opens, so the popup reads
                        // the url stored on the line above.
                        sendMessageByType(3);
                    }

                    @Override
                    protected void onFailure(String code, String msg) {
                        sendMessageByType(2);
                    }

                    @Override
                    protected void onNetError(String code, String msg) {
                        sendMessageByType(0);
                    }
                });
    }

    /**
     * Uploads a locally stored work on a pool thread through BcmHelperV2.uploadBcm. When offline
     * or without data, it shows the no-network panel at once. uploadStatus is set to 3 while the
     * upload runs, 2 on success, and 1 on error or illegal content.
     */
    private void upload() {
        if (!NetworkHelper.isConnect(ShareProductActivity.this) || data == null) {
            showByType(0);
            return;
        }
        data.uploadStatus = 3;
        data.resetWorkUrl = false;
        // UI changes from these callbacks go through sendMessageByType and the handler. None of
        // them touch views directly.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                BcmHelperV2.uploadBcm(data, new UploadCallBack() {
                    @Override
                    public void onSuccess(String workId, String workName, String workUrl) {
                        data.uploadStatus = 2;
                        data.work_id = workId;
                        ShareProductActivity.this.workId = workId;
                        ShareProductActivity.this.workName = workName;
                        hasUploadSuccess = true;
                        // Position 0 and the default -1 do not post the event.
                        if (position > 0) {
                            EventBus.getDefault().post(new UploadBcmEvent(data, position));
                        }
                        // After the upload, the new server id is used to fetch the share URL,
                        // which continues the normal flow.
                        getWorkShareInfo(ShareProductActivity.this.workId);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        data.uploadStatus = 1;
                        // Errors whose text is Canceled, or which contain Socket closed, end here
                        // without changing the panel.
                        if (errorMsg.equals("Canceled") || errorMsg.contains("Socket closed")) {
                            return;
                        }
                        // Connection-level error texts map to the no-network panel (0), and every
                        // other text maps to the error panel (2).
                        if (errorMsg.contains("stream was reset: CANCEL") || errorMsg.contains("Failed to connect") || errorMsg.contains("SSL handshake aborted")) {
                            sendMessageByType(0);
                        } else {
                            sendMessageByType(2);
                        }
                    }

                    @Override
                    public void needUpdate(String url) {
                    }

                    @Override
                    public void onIlleagal() {
                        // Illegal content during upload shows the generic error panel, not the
                        // illegal-cover dialog.
                        data.uploadStatus = 1;
                        sendMessageByType(2);
                    }
                });
            }
        });
    }

    /**
     * Wraps a showByType code as what=1 with the code in arg1 and sends it through the handler.
     * The handler is created in onCreate before any flow starts.
     */
    private void sendMessageByType(int type) {
        Message message = new Message();
        message.arg1 = type;
        message.what = 1;
        handler.sendMessage(message);
    }


    /**
     * Opens the popup matching the isPortrait extra unless the activity is finishing, then hides
     * that dialog's navigation bar again.
     */
    private void betterShare() {
        if (!isFinishing()) {
            if (getIntent().getBooleanExtra("isPortrait", true)) {
                if (portraitPopup != null) {

                    portraitPopup.show();
                    if (portraitPopup.dialog != null) {
                        portraitPopup.dialog.hideNavigationBar();
                    }
                }
            } else {
                if (landscapePopup != null) {

                    landscapePopup.show();
                    if (landscapePopup.dialog != null) {
                        landscapePopup.dialog.hideNavigationBar();
                    }
                }
            }
        }
        // One second later the background image is loaded. onDestroy clears the handler, which
        // drops this runnable if it is still pending, and the isFinishing check skips the load
        // once finishing has started.
        handler.postDelayed(() -> {
            if (!isFinishing()) {
                ImageViewExtKt.load(ivBg, R.mipmap.share_bg, 0, 0, false, true, 0, false, false);
            }
        }, 1000);
    }

    /**
     * Loads the remote cover as a bitmap through Glide with submit(), so no view is involved. The
     * placeholder and error drawables are set on the request.
     */
    private void initHttpImage(String iconUrl) {
        Glide.with(this)
                .asBitmap()
                .load(iconUrl)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_share_default_cover).error(R.mipmap.ic_share_default_cover))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The ready resource is stored in screenBitmap through Bitmap.createBitmap
                        // for later use by the popup. Returning false lets Glide continue its
                        // default handling. A failed load leaves screenBitmap null.
                        screenBitmap = Bitmap.createBitmap(resource);
                        return false;
                    }
                })
                .submit();
    }

    /**
     * Shows the share-code dialog in one of three states used in this class: 1 while the request
     * runs, 2 on success and 3 on failure. It does nothing once the activity is finishing or
     * destroyed.
     */
    private void showGenerateMiaoDialog(int type) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The first call builds the dialog with its close and retry callbacks and uses setType.
        // Later calls reuse the same dialog through showByType.
        if (mGenerateMiaoCodeDialog == null) {
            mGenerateMiaoCodeDialog = new GenerateMiaoCodeDialog(ShareProductActivity.this);
            mGenerateMiaoCodeDialog.setCloseCallback(new GenerateMiaoCodeDialog.CloseCallback() {
                @Override
                public void close() {
                    // Reads data.coverPath, so data must be non-null whenever the dialog is
                    // closed.
                    CallUtil.cancelUploadById(data.coverPath);
                }
            });
            mGenerateMiaoCodeDialog.setGenerateMiaoCodeErrorCallback(new GenerateMiaoCodeDialog.GenerateMiaoCodeErrorCallback() {
                @Override
                public void tryAgain() {
                    // Retry is refused with a toast while offline and ignored once the activity is
                    // destroyed. Otherwise the dialog returns to state 1 and the request is sent
                    // again.
                    if (!NetworkHelper.isConnect(ShareProductActivity.this)) {
                        ToastUtil.showNetErrorToast(ShareProductActivity.this);
                        return;
                    }
                    if (UtilKt.isDestroy(ShareProductActivity.this)) {
                        return;
                    }
                    showGenerateMiaoDialog(1);
                    generateMiaoCode(data);
                }
            });
            mGenerateMiaoCodeDialog.setType(type).show();
        } else {
            mGenerateMiaoCodeDialog.showByType(type).show();
        }
    }

    /**
     * Builds a share-code request from the work's name, id, file URL and preview, plus device and
     * version fields, then sends it on a pool thread. Results return as handler messages: 8 with
     * the response, and 9 for both kinds of error. createData must be non-null.
     */
    private void generateMiaoCode(CreateData createData) {
        BcmHelperV2.getConfigVO(this);
        GetMiaoCodeRequest request = new GetMiaoCodeRequest();
        request.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
        // The app version is sent as this fixed string, not read from the installed package.
        request.setApp_version("2.6.2");
        request.setName(createData.worksName);
        request.setOs("android");
        request.setWork_id(createData.work_id);
        request.setEquipment(Build.BRAND);
        request.setWork_url(createData.bcm_url);
        request.setPreview(createData.publishPreview);
        if (discoveryNetUtil == null) {
            discoveryNetUtil = new DiscoveryNetUtil(ShareProductActivity.this);
        }
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                discoveryNetUtil.shareMiaoCode(request, new LocalNetCallBackV2<GetMiaoCodeResponse>() {
                    @Override
                    public void onSuc(GetMiaoCodeResponse response) {
                        // The work name is copied into the response so that the handler's copy
                        // callback can build the clipboard text.
                        response.setName(createData.worksName);
                        Message message = new Message();
                        message.what = 8;
                        message.obj = response;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onErr(String code, String msg) {
                        Message message = new Message();
                        message.what = 9;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onNetError() {
                        Message message = new Message();
                        message.what = 9;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }


    /**
     * All handler messages are removed first, so queued panel changes, share-code results and the
     * delayed background load cannot run after destroy. The bitmap is then recycled, the popups
     * destroyed and the animations cleared and cancelled, all before the base class is torn down.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (screenBitmap != null && !screenBitmap.isRecycled()) {
            screenBitmap.recycle();
        }
        if (portraitPopup != null) {
            portraitPopup.destroy();
        }
        if (landscapePopup != null) {
            landscapePopup.destroy();
        }
        if (ivClouds != null) {
            ivClouds.clearAnimation();
        }
        if (ivStarsLeft != null) {
            ivStarsLeft.clearAnimation();
        }
        if (ivStarsRight != null) {
            ivStarsRight.clearAnimation();
        }

        if (animatorClouds != null) {
            animatorClouds.cancel();
        }
        if (animatorStarsLeft != null) {
            animatorStarsLeft.cancel();
        }
        if (animatorStarsRight != null) {
            animatorStarsRight.cancel();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadPorgressEvent event) {
        // The percentage is an integer and is truncated. Example: 3 of 8 parts gives 300 / 8 = 37.
        // The division assumes uploadCount is above zero.
        int progress = event.uploadSuccessCount * 100 / event.uploadCount;
        // Only increases are applied, so late or repeated events cannot lower the bar.
        if (this.progress < progress) {
            this.progress = progress;
            if (mProgress != null) {
                mProgress.setProgress(this.progress);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition replaces the default one on every path that finishes this activity.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for request 10086 is forwarded as InstallPermissionResult(1) and is not
        // passed to the popups.
        if (resultCode == RESULT_OK && requestCode == 10086) {
            EventBus.getDefault().post(new InstallPermissionResult(1));
            return;
        }
        // Results go only to the popup matching the requested orientation, after which that
        // dialog's navigation bar is hidden again.
        if (sharePortraitPopupView != null && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            sharePortraitPopupView.onActivityResult(requestCode, resultCode, data);
            if (portraitPopup != null && portraitPopup.dialog != null) {
                portraitPopup.dialog.hideNavigationBar();
            }
        }
        if (shareLandscapePopupView != null && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            shareLandscapePopupView.onActivityResult(requestCode, resultCode, data);
            if (landscapePopup != null && landscapePopup.dialog != null) {
                landscapePopup.dialog.hideNavigationBar();
            }
        }
    }

    /**
     * Cancels the upload keyed by the cover path when a work is present, then finishes in every
     * case.
     */
    private void cancelUploadById() {
        if (data != null) {
            CallUtil.cancelUploadById(data.coverPath);
        }
        finish();
    }

    /**
     * On retry, a course re-runs the preview check. Otherwise the uploading panel is shown and the
     * same upload-or-fetch choice as in onCreate is made. data must be non-null when courseAtta is
     * null.
     */
    private void uploadIfMatch() {
        if (courseAtta != null) {
            showByType(4);
        } else {
            showByType(1);
            if (!TextUtils.isEmpty(data.coverPath) && data.coverPath.contains(localUserPath)) {
                upload();
            } else {
                getWorkShareInfo(data.work_id);
            }
        }

    }

    /**
     * Course launch with entrance 0 and no share-code entry. onCreate runs the preview check
     * directly.
     */
    public static void startActivity(Context context, CourseAtta courseAtta, boolean isPortrait) {
        Intent intent = new Intent(context, ShareProductActivity.class);
        intent.putExtra("courseAtta", courseAtta);
        intent.putExtra("isPortrait", isPortrait);
        intent.putExtra("entrance", "0");
        intent.putExtra("shouldShowMc", false);
        context.startActivity(intent);
    }

    /**
     * Work launch with a caller-chosen orientation and entrance. The entrance click is reported
     * before the activity starts, so data must be non-null.
     */
    public static void startActivity(Context context, CreateData data, boolean isPortrait, String entrance) {
        Intent intent = new Intent(context, ShareProductActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("isPortrait", isPortrait);
        intent.putExtra("entrance", entrance);
        intent.putExtra("shouldShowMc", false);
        CmHelper.INSTANCE.sendShareEntranceClick(context, entrance, data.template_id);
        context.startActivity(intent);
    }

    /**
     * List launch: always portrait with entrance 1, and the only starter that enables the
     * share-code entry. The position lets a successful upload post UploadBcmEvent. A null context
     * starts nothing.
     */
    public static void startActivity(Context context, CreateData data, int position) {
        if (context == null) return;
        Intent intent = new Intent(context, ShareProductActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("position", position);
        intent.putExtra("isPortrait", true);
        intent.putExtra("entrance", "1");
        intent.putExtra("shouldShowMc", true);
        context.startActivity(intent);

    }

    /**
     * Kids launch: it passes no data or courseAtta, only the preview URL, share URL and
     * SHARE_WAY_KIDS, so onCreate opens the popup with type 6. A null context or bean starts
     * nothing.
     */
    public static void startActivityFromKids(Context context, KidsListBean kidsListBean, int position) {
        if (kidsListBean == null) return;
        if (context == null) return;
        Intent intent = new Intent(context, ShareProductActivity.class);
        intent.putExtra("SHARE_PREVIEW_URL", kidsListBean.getPreviewUrl());
        intent.putExtra("SHARE_URL", kidsListBean.getShareUrl());
        intent.putExtra("SHARE_PRODUCT_NAME", kidsListBean.getWorkName());
        intent.putExtra("SHARE_WAY", "SHARE_WAY_KIDS");
        intent.putExtra("position", position);
        intent.putExtra("isPortrait", true);
        intent.putExtra("shouldShowMc", false);
        context.startActivity(intent);

    }

    /**
     * 分享渠道点击事件上报
     *
     * @param type：1.微信好友，2、微信朋友圈，3、QQ好友，4、本地保存
     * @param isSuccess：0:失败，1:成功
     * @param failReason：0:其他，1：网络 2：权限
     */
    final void sendShareWayClickEvent(int type, int isSuccess, int failReason) {
        // Same id choice as onShowMc: template_id wins over the course id when both are present.
        long lessonId = 0L;
        if (courseAtta != null) {
            lessonId = courseAtta.getCourseId();
        }
        if (data != null) {
            lessonId = data.template_id;
        }

        // The channel codes sent to CmHelper do not follow the type order. Type 1 sends 2 and type
        // 2 sends 1, while types 3 and 4 keep their numbers. Example: a failed save (4, 0, 2)
        // reports channel 4 with success 0 and reason 2. Any other type reports nothing.
        switch (type) {
            //微信好友
            case 1:
                CmHelper.INSTANCE.sendShareWayClick(this, "2", lessonId, isSuccess, failReason);
                extracted(lessonId, "微信好友");
                break;
            //微信朋友圈
            case 2:
                CmHelper.INSTANCE.sendShareWayClick(this, "1", lessonId, isSuccess, failReason);
                extracted(lessonId, "微信朋友圈");
                break;
            //QQ好友
            case 3:
                CmHelper.INSTANCE.sendShareWayClick(this, "3", lessonId, isSuccess, failReason);
                extracted(lessonId, "QQ好友");
                break;
            //本地保存
            case 4:
                CmHelper.INSTANCE.sendShareWayClick(this, "4", lessonId, isSuccess, failReason);
                extracted(lessonId, "保存图片");
                break;
            default:
                break;
        }
    }

    /**
     * Reports a homework share for the course and for the work, so both are reported when both are
     * present. It is skipped entirely on launches with the share-code entry enabled.
     */
    private void extracted(long packageId, String shareWay) {
        if (shouldShowMcEntrance) {
            return;
        }
        if (courseAtta != null) {
            SensorsCustomReport.INSTANCE.homeworkShare(courseAtta.getPackageId(), courseAtta.getPackageName(), courseAtta.getTerm_id(), courseAtta.getCourseId(), courseAtta.getCourse_name(), shareWay, null);
        }
        if (data != null) {
            SensorsCustomReport.INSTANCE.homeworkShare(data.packageId, data.packageName, data.term_id, data.template_id, data.courseName, shareWay, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
