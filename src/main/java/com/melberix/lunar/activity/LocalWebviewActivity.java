/*
 * Shows a web page inside the app, passing the account token to its pages and routing links the
 * page opens. The start URL comes from the intent. onCreate wires the views, builds a share model
 * from that URL, configures the WebView and its clients, sets the token cookie and loads the page.
 * The clients keep the title, progress bar and back/forward buttons in step with the WebView
 * history. A page's file-chooser request is held in mFilePathCallback until a gallery pick or
 * camera shot comes back through onActivityResult; the image is compressed with Luban and handed
 * back, or null is sent. The lifecycle methods pause, resume and tear down the WebView, and the
 * share button opens a dialog built from the same ShareModel.
 */
package com.melberix.lunar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.FileProvider;

import cn.melberix.android.share.MelbeRixShare;
import cn.melberix.android.share.interfaces.IshareResult;

import com.callera.cutils.util.AppUtils;
import com.callera.cutils.util.LogUtils;
import com.melberix.cmlog.CMLog;
import com.melberix.creativestore.dsbridge.DWebView;
import com.melberix.lunar.MainApplication;
import com.melberix.lunar.bean.ShareModel;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.dialog.LocalWebShareDialog;
import com.melberix.lunar.event.InstallPermissionResult;
import com.melberix.lunar.event.WebLoginEvent;
import com.melberix.lunar.http.DiscoveryNetUtil;
import com.melberix.lunar.http.DsbridgeApi;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.LocalJumpHelper;
import com.melberix.lunar.util.RequestPermissionHelper;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.UriUtils;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunar.view.WebViewProgressBar;
import com.melberix.lunar.webview.InterceptRequestHelper;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.utils.ImageCompressUtil;
import com.prinetia.xzz.utils.NetworkHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Supplies its layout through contentViewId and its screen name through viewName; all other setup
 * happens in onCreate after the superclass call.
 */
public class LocalWebviewActivity extends BaseActivity2 {

    /**
     * Intent extra key for the page address. startActivity writes it and initData2 reads it back
     * into url.
     */
    public static String KEY_URL = "url";

    /**
     * Nothing in this class assigns title, so it stays null and onReceivedTitle always copies each
     * page title into the header and the share model.
     */
    private String title;
    /**
     * Start address from the intent. It is loaded first, and share falls back to it for the copy
     * link and always uses it as the description.
     */
    private String url;
    /**
     * Puts the URL, the share flag and the screen name into the intent. onCreate reads canShare
     * with a default of true, so only an explicit false hides the share icon; viewName later
     * returns viewOfName.
     */
    public static void startActivity(Context context, String url, boolean isCanShare, String viewOfName) {
        Intent intent = new Intent(context, LocalWebviewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra("canShare", isCanShare);
        intent.putExtra("viewName", viewOfName);
        context.startActivity(intent);
    }


    /**
     * Bridge-enabled WebView from the layout. Every null check on it below guards navigation and
     * lifecycle calls.
     */
    DWebView wv_Game;

    ImageView ivClose;

    ImageView ivBack;
    LoadView2 loadView;
    TextView btnRefresh;
    ImageView mIvShare;
    /**
     * Back and forward buttons. They are enabled only while the WebView history allows that step,
     * and are rechecked in onReceivedTitle, onPageStarted and onPageFinished.
     */
    ImageView ivLast, ivNext;
    TextView tvTitle;
    WebViewProgressBar progressBar;
    /**
     * Created on the first share tap and reused after that. onResume dismisses it and onDestroy
     * releases it.
     */
    private LocalWebShareDialog shareDialog;

    /**
     * Built in the constructor and disposed in onDestroy.
     */
    private DiscoveryNetUtil discoveryNetUtil;
    /**
     * Set only from the page through the androidApi interface.
     */
    private boolean isLoadFinish;
    private boolean isLoadFail;
    private ShareModel shareModel;
    /**
     * Turns true after the first intercepted request, so authorizedDomainName is taken from that
     * first request's host and then stays fixed.
     */
    private boolean isGetAuthorizedDomainName;

    /**
     * Starting value, kept only until the first intercepted request replaces it.
     * shouldOverrideUrlLoading passes it to the payment referrer check.
     */
    private String authorizedDomainName = "https://mobile.sampleapp.example";

    private RxPermissions mRxPermissions;
    /**
     * Content URI of the file the camera app writes to. openCamera sets it, the camera branch of
     * onActivityResult reads it, and that branch clears it once compression ends.
     */
    private Uri mTakePhotoOutPutUri;
    /**
     * Request codes that let onActivityResult tell a gallery result (100) from a camera result
     * (101).
     */
    private static int REQUEST_PHOTO_CODE = 100;
    private static int REQUEST_CAMREA_CODE = 101;
    /**
     * Pending WebView file-chooser callback. Each path through the dialog and onActivityResult
     * calls onReceiveValue once, with a URI array or null, and then clears the field, so the
     * page's next chooser request is answered again.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Runs before onCreate, so DiscoveryNetUtil gets an activity that has no views yet; all three
     * flags start false.
     */
    public LocalWebviewActivity() {
        discoveryNetUtil = new DiscoveryNetUtil(this);
        isLoadFinish = false;
        isLoadFail = false;
        isGetAuthorizedDomainName = false;
    }

    @Override
    protected int contentViewId() {
        return R.layout.local_webview_activity;
    }

    /**
     * Left empty. The intent is read by initData2, which onCreate calls directly.
     */
    @Override
    protected void initData() {

    }

    /**
     * The order matters. Views are found before listeners are attached to them, and url is read
     * before the WebView is set up. initWebview wipes all cookies, so synCookies has to run after
     * it or the token cookie would be removed before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // On API 23 and later, content is drawn under the status bar and dark status bar icons are
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Both buttons start disabled because there is no history until the first page callback
        // rechecks them.
        ivNext.setEnabled(false);
        ivLast.setEnabled(false);
        mRxPermissions = new RxPermissions(this);

        initData2();
        initWebview();
        synCookies(url);
        JSHookAop.loadUrl(wv_Game, url);
        wv_Game.loadUrl(url);

        boolean canShare = getIntent().getBooleanExtra("canShare", true);
        if (!canShare) {
            // INVISIBLE keeps the icon's space in the header. Turning off clicks as well means the
            // hidden view cannot open the share dialog.
            mIvShare.setVisibility(View.INVISIBLE);
            mIvShare.setClickable(false);
        }

    }


    private void initView() {
        ivClose = findViewById(R.id.iv_close);
        wv_Game = findViewById(R.id.wv_Game);
        // The progress bar id comes from another module's R class, not this app's.
        progressBar = findViewById(cn.melberix.cv.imview.R.id.progress);
        tvTitle = findViewById(R.id.tv_title);
        ivLast = findViewById(R.id.iv_last);
        ivNext = findViewById(R.id.iv_next);
        loadView = findViewById(R.id.loadView);
        mIvShare = findViewById(R.id.iv_share);
        btnRefresh = findViewById(R.id.btnRefresh);
        ivBack = findViewById(R.id.ivBack);
    }

    /**
     * Back and close both just finish the activity; page-level back navigation is handled in
     * onBackPressed and by ivLast instead.
     */
    private void initListener() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap does nothing and the error view stays visible; with
                // one, the error view is hidden before the reload.
                if (NetworkHelper.isConnect(LocalWebviewActivity.this)) {
                    loadView.hide();
                    wv_Game.reload();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        ivLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last(v);
            }
        });
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next(v);
            }
        });
    }


    /**
     * Receives WebLoginEvent from the EventBus and reloads the current page so it picks up the new
     * login state.
     */
    @Subscribe
    public void logingEvent(WebLoginEvent event) {
        LogUtils.d("web login");
        wv_Game.reload();
    }

    private void initData2() {
        url = getIntent().getStringExtra(KEY_URL);
        initShareModel();
    }

    /**
     * Creates the ShareModel(2) only once and resets it each time it is called. The copy link and
     * description both start as url, and the image fields are cleared to a one-item list holding
     * an empty string and a null bitmap. share later replaces the copy link with the current page
     * address.
     */
    private void initShareModel() {
        if (shareModel == null) {
            shareModel = new ShareModel(2);
        }
        shareModel.setCopyLink(url);
        shareModel.setTitle(title);
        shareModel.setDescription(url);
        shareModel.setImgUrl("");
        ArrayList<String> list = new ArrayList<>();
        list.add("");
        shareModel.setImgUrls(list);
        shareModel.setBitmap(null);

    }

    /**
     * Turns cookie acceptance on, then removes session cookies and all stored cookies, so the page
     * starts without state from earlier sessions. CookieSyncManager wraps the change so it is
     * flushed by sync().
     */
    private void clearWebCookie() {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        cookieSyncManager.startSync();
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.removeSessionCookie();
        instance.removeAllCookie();
        cookieSyncManager.sync();
    }

    private void initWebview() {
        clearWebCookie();
        WebSettings settings = wv_Game.getSettings();
        // 修改浏览器userAgent
        settings.setUserAgentString(settings.getUserAgentString() + "app" + "/" + "sampleapp");
        // Registers the DWebView bridge object with a null namespace, and the plain
        // JavaScriptinterface under the name androidApi for the load callbacks.
        wv_Game.addJavascriptObject(new DsbridgeApi(this), null);
        wv_Game.addJavascriptInterface(new JavaScriptinterface(this), "androidApi");
        settings.setJavaScriptEnabled(true);//启用javascript脚本
        settings.setDomStorageEnabled(true);
        // File URLs may not read other files or other origins, and the passwords form feature is
        // turned off.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setSavePassword(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setDatabaseEnabled(true);
        // Web database storage is kept under the app's private "database" directory.
        settings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        //设置布局方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);//禁止访问文件
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(false);//关闭地理定位
        // Fixing the text zoom at 100 keeps page fonts from following the system font size.
        settings.setTextZoom(100);//设置字体显示的比例
        wv_Game.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Because title is always empty here, each page title replaces the header text and
                // the share title.
                if (TextUtils.isEmpty(LocalWebviewActivity.this.title)) {
                    shareModel.setTitle(title);
                    tvTitle.setText(title);
                }
                if (wv_Game.canGoForward()) {
                    ivNext.setEnabled(true);
                } else {
                    ivNext.setEnabled(false);
                }

                if (wv_Game.canGoBack()) {
                    ivLast.setEnabled(true);
                } else {
                    ivLast.setEnabled(false);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                }
            }

            // Keeps the callback for onActivityResult. The dialog has to be built on the main
            // thread, so a call from another thread is posted to the WebView. Returning true tells
            // the WebView that the request is handled, which means the stored callback must be
            // answered later.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    showUploadPhotoDialog();
                } else {
                    if (webView != null) {
                        webView.post(() -> showUploadPhotoDialog());
                    }
                }
                return true;
            }
        });

        wv_Game.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request != null) {
                    synCookies(request.getUrl().toString());
                }
                if (!isGetAuthorizedDomainName) {
                    authorizedDomainName = "https://" + request.getUrl().getHost();
                    isGetAuthorizedDomainName = true;
                }
                WebResourceResponse webResourceResponse = InterceptRequestHelper.INSTANCE.handShouldInterceptRequest(view, request);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Callback used on older WebViews. The error code picks the retry view in showError
            // and is also logged with its description.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.e("code:" +errorCode);
                showError(errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("error", errorCode + "")
                        .addIndex("msg", description)
                        .commitLogAndException("LocalWebViewActivity", "onReceivedError1");
            }

            // Newer callback. Only API 23 and later read the code from WebResourceError here; on
            // older versions only the superclass handler runs.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.e("code:" +error.getErrorCode());
                    showError(error.getErrorCode());
                    CMLog.INSTANCE.createCustomLog()
                            .addIndex("error", error.getErrorCode() + "")
                            .addIndex("msg", error.getDescription().toString())
                            .commitLogAndException("LocalWebViewActivity", "onReceivedError2");
                }
                super.onReceivedError(view, request, error);
            }


            // Only connection, DNS lookup and timeout failures show the retry view. Other codes,
            // such as a bad URL, leave the page as it is.
            private void showError(int errorCode) {
                switch (errorCode) {
                    case ERROR_CONNECT:
                        loadView.showError(true, null);
                        break;
                    case ERROR_HOST_LOOKUP:
                        loadView.showError(true, null);
                        break;
                    case ERROR_TIMEOUT:
                        loadView.showError(true, null);
                        break;
                    default:
                        break;
                }
            }

            // The payment referrer check runs first and ends handling when it returns true. Both
            // payment helpers are then called for every URL before the scheme checks. An http or
            // https address loads in this WebView. A "nemo" link with template_type 5 loads its
            // url parameter here; other types go to LocalJumpHelper. Every path returns true, so
            // the WebView never loads the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (AppUtils.startWechatPayRefer(wv_Game, url, authorizedDomainName)) {
                    return true;
                }
                AppUtils.startAlipay(LocalWebviewActivity.this, url);
                AppUtils.startWechatPay(LocalWebviewActivity.this, url);

                CMLog.INSTANCE.createCustomLog()
                        .addIndex("url", url)
                        .commitLogAndException("LocalWebviewActivity", "shouldOverrideUrlLoading");
                // The "http" prefix also matches "https" addresses.
                if (url.startsWith("http")) {
                    JSHookAop.loadUrl(wv_Game, url);
                    wv_Game.loadUrl(url);
                    return true;
                }
                // 如果url不是http开头，则通过url跳转相关activity
                if (url.startsWith("nemo")) {
                    Uri uri = Uri.parse(url);
                    int template_type;
                    try {
                        // A missing parameter reaches parseInt as null and, like a non-numeric
                        // value, throws NumberFormatException, so the link is silently dropped.
                        template_type = Integer.parseInt(uri.getQueryParameter("template_type"));
                    } catch (NumberFormatException e) {
                        return true;
                    }
                    if (template_type == 5) {
                        String web_url = uri.getQueryParameter("url");
                        JSHookAop.loadUrl(wv_Game, web_url);
                        wv_Game.loadUrl(web_url);
                    } else {
                        LocalJumpHelper.jump(uri, LocalWebviewActivity.this, false, false);

                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("url", url)
                        .commitLogAndException("LocalWebviewActivity", "onPageStarted");
                if (wv_Game.canGoForward()) {
                    ivNext.setEnabled(true);
                } else {
                    ivNext.setEnabled(false);
                }
                if (wv_Game.canGoBack()) {
                    ivLast.setEnabled(true);
                } else {
                    ivLast.setEnabled(false);
                }
            }

            // After each page loads, the back and forward buttons are rechecked. If the page
            // belongs to the account domain, the token is passed to it through the page's
            // set_token function.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CMLog.INSTANCE.createCustomLog()
                        .addIndex("url", url)
                        .commitLogAndException("LocalWebviewActivity", "onPageFinished");
                if (wv_Game.canGoForward()) {
                    ivNext.setEnabled(true);
                } else {
                    ivNext.setEnabled(false);
                }
                if (wv_Game.canGoBack()) {
                    ivLast.setEnabled(true);
                } else {
                    ivLast.setEnabled(false);
                }
                if (isAccountPage(url)) {
                    evaluateJavascript("javascript:set_token(\"" + MelbeRixHelper.INSTANCE.getAccountToken() + "\")",null);
                }

            }
        });
    }

    /**
     * Case-insensitive host check. The host must equal the account domain or end with a dot
     * followed by it, so a host that only ends with the same letters, without the dot, does not
     * match. An empty URL or one without a host, such as about:blank, returns false.
     */
    private boolean isAccountPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("sampleapp.example") || host.endsWith(".sampleapp.example");
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must press one of its
     * three buttons. Each one leads to an answer for mFilePathCallback: cancel sends null, the
     * picture button goes through openPictures, and the photo button asks for camera permission
     * and then opens the camera or sends null.
     */
    @SuppressLint("CheckResult")
    private void showUploadPhotoDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_h5_take_photo, null);
        dialog.setContentView(rootView);
        TextView tvTakePhoto = rootView.findViewById(R.id.tv_take_photo);
        TextView tvPicture = rootView.findViewById(cn.melberix.cv.imview.R.id.tv_picture);
        TextView tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        tvPicture.setOnClickListener(v -> {
            dialog.dismiss();
            openPictures();
        });
        tvTakePhoto.setOnClickListener(v -> {
            dialog.dismiss();
            // The two strings are the title and message of the camera permission prompt; the
            // lambda gets whether CAMERA was granted.
            RequestPermissionHelper.INSTANCE.checkPermission(this, "需要相机权限", "进行拍照需要相机权限",
                    new String[]{Manifest.permission.CAMERA},
                    true, true,
                    (granted) -> {
                        if (!granted) {
                            RxToastKt.toastError("无访问权限，图片保存失败");
                            RxToastKt.toastError("您拒绝访问图片的权限了，打开相册失败");
                            if (mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        } else {
                            openCamera();
                        }
                        return null;
                    });

        });
        dialog.show();
    }

    /**
     * Names the file after the current time in milliseconds inside the app's external pictures
     * directory. The FileProvider authority, the package name plus ".takePhoto.fileprovider", must
     * match a provider declared for the app or getUriForFile throws. The write grant lets the
     * camera app save into that URI.
     */
    private void openCamera() {
        File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        mTakePhotoOutPutUri = FileProvider.getUriForFile(this, getPackageName() + ".takePhoto.fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoOutPutUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMREA_CODE);
    }

    /**
     * Asks for any openable image through a system chooser. The result comes back to
     * onActivityResult under REQUEST_PHOTO_CODE.
     */
    private void openPictures() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "image Chooser"), REQUEST_PHOTO_CODE);

    }

    /**
     * Only sets a cookie when a token exists. Its value is the token key prefix followed by the
     * token, with a Domain attribute that covers the account domain and all its subdomains. sync()
     * then flushes the cookie store.
     */
    public void synCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (!TextUtils.isEmpty(MelbeRixHelper.INSTANCE.getAccountToken())) {
            cookieManager.setCookie(url, MainApplication.getTokenKey() + MelbeRixHelper.INSTANCE.getAccountToken() + ";Domain=.sampleapp.example;Path = /");
        }
        CookieSyncManager.getInstance().sync();
    }


    /**
     * The dialog's result listener ignores every outcome. Before each show, the copy link is set
     * to the page currently shown, or to the start url when the WebView has no address yet; the
     * description is always the start url.
     */
    private void share(View v) {
        if (shareDialog == null) {
            shareDialog = new LocalWebShareDialog(this, shareModel, 1).setShareListener(new IshareResult() {
                @Override
                public void onFailure(String s) {

                }

                @Override
                public void onCancel(String s) {

                }

                @Override
                public void onSuccess(String s) {
                }
            });
        }
        //获取到链接分享
        String url;
        if (wv_Game != null) {
            url = wv_Game.getUrl();  //获取当前webview正在加载的url
        } else {
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            shareModel.setCopyLink(this.url);
        } else {
            shareModel.setCopyLink(url);
        }
        shareModel.setDescription(this.url);

        shareDialog.setShareModel(shareModel).show();

    }

    /**
     * Goes back one history entry; it does nothing when there is no earlier entry.
     */
    private void last(View v) {
        if (wv_Game == null) return;
        if (wv_Game.canGoBack()) {
            wv_Game.goBack();
        }
    }

    /**
     * Goes forward one history entry; it does nothing when there is no later entry.
     */
    private void next(View v) {
        if (wv_Game == null) return;
        if (wv_Game.canGoForward()) {
            wv_Game.goForward();
        }
    }

    /**
     * Closes a share dialog left open, then resumes the WebView before the superclass. Any
     * exception from the reflective lookup or call is caught and printed, so resuming cannot crash
     * the activity.
     */
    @Override
    public void onResume() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        try {
            if (wv_Game != null) {
                wv_Game.getClass().getMethod("onResume").invoke(wv_Game, (Object[]) null);
                wv_Game.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Pauses the WebView before the superclass, with the same catch that only prints any
     * exception.
     */
    @Override
    public void onPause() {
        try {
            if (wv_Game != null) {
                wv_Game.getClass().getMethod("onPause").invoke(wv_Game, (Object[]) null);
                wv_Game.onPause();//暂停WebView
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Detaches the WebView from its parent and stops loading, JavaScript, history and child views
     * before destroy() is called. After that the network helper is disposed and the share dialog
     * is released.
     */
    @Override
    protected void onDestroy() {
        if (wv_Game != null) {
            ViewGroup viewGroup = (ViewGroup) wv_Game.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(wv_Game);
            }
            wv_Game.stopLoading();
            wv_Game.getSettings().setJavaScriptEnabled(false);
            wv_Game.clearHistory();
            wv_Game.clearView();
            wv_Game.removeAllViews();
            wv_Game.destroy();
        }
        discoveryNetUtil.dispose();
        if (shareDialog != null) {
            shareDialog.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * Every result goes to the share SDK first. A successful 10086 result posts
     * InstallPermissionResult(1) on the EventBus. Then exactly one branch handles the file
     * chooser: gallery OK, camera OK, or anything else, which includes a cancelled pick or photo,
     * answers null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MelbeRixShare.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            EventBus.getDefault().post(new InstallPermissionResult(1));
        }
        if (requestCode == REQUEST_PHOTO_CODE && resultCode == Activity.RESULT_OK) {
            if (mFilePathCallback != null) {
                // A successful pick with no data URI still has to release the chooser, so it is
                // answered with null.
                if (data == null || data.getData() == null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                    return;
                }
                // The content URI is turned into a file path, and an image that fails isUsefulPic
                // is refused with null.
                String path = UriUtils.getPathFromUri(this, data.getData());
                if (!ImageCompressUtil.isUsefulPic(path)) {
                    MLog.w("LocalWebviewActivity", "image  is damaged");
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                    return;
                }
                // ignoreBy(200) has Luban leave files under 200 KB uncompressed. Output goes to
                // the cache images folder. The filter returns false for empty paths and GIF files,
                // so those are passed through instead of compressed.
                Luban.with(this)
                        .load(path)
                        .ignoreBy(200)
                        .setTargetDir(getPath())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // TODO 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(File file) {
                                // A result of 10 bytes or less is treated as a failed compression,
                                // and null is sent instead.
                                if (file != null && file.length() > 10) {
                                    mFilePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                                    mFilePathCallback = null;
                                } else {
                                    mFilePathCallback.onReceiveValue(null);
                                    mFilePathCallback = null;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        }).launch();
            }
        } else if (requestCode == REQUEST_CAMREA_CODE && resultCode == Activity.RESULT_OK) {
            if (mFilePathCallback != null) {
                // The file path is worked out from the URI that openCamera stored. A null URI or
                // an unusable image sends null.
                String path = UriUtils.getTakePhotoPath(this, mTakePhotoOutPutUri);
                if (mTakePhotoOutPutUri == null || !ImageCompressUtil.isUsefulPic(path)) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                    return;
                }
                Luban.with(this)
                        .load(path)
                        .ignoreBy(200)
                        .setTargetDir(getPath())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // TODO 压缩开始前调用，可以在方法内启动 loading UI
                            }

                            @Override
                            public void onSuccess(File file) {
                                // Both the camera URI and the callback are cleared on every
                                // outcome, so the next photo starts fresh.
                                if (file != null && file.length() > 10) {
                                    mFilePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                                    mTakePhotoOutPutUri = null;
                                    mFilePathCallback = null;
                                } else {
                                    mFilePathCallback.onReceiveValue(null);
                                    mTakePhotoOutPutUri = null;
                                    mFilePathCallback = null;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                mFilePathCallback.onReceiveValue(null);
                                mTakePhotoOutPutUri = null;
                                mFilePathCallback = null;
                            }
                        }).launch();
            }

        } else {
            // Covers a cancelled pick or photo and any other request code, so a waiting chooser is
            // never left unanswered.
            if (mFilePathCallback != null) {
                // 未收到选择结果时回调null
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }


    /**
     * Builds the folder path from the application's external cache directory and creates it on
     * each call. mkdirs does nothing when the folder already exists.
     */
    private String getPath() {
        String path = MainApplication.get().getExternalCacheDir() + "/images";
        new File(path).mkdirs();
        return path;
    }


    /**
     * Same value as REQUEST_CAMREA_CODE. Only onRequestPermissionsResult compares against it.
     */
    private static int REQUEST_CAMERA_PERMISSION_CODE = 101;


    /**
     * When the first result for this request code is a denial, the page is told through its
     * check_permission function with an argument of 0.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION_CODE && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            //已拒绝权限
            evaluateJavascript("javascript:check_permission(0)", null);
        }
    }


    /**
     * Back walks the WebView history first, and leaves the activity only when no earlier page
     * remains or the WebView is missing.
     */
    @Override
    public void onBackPressed() {
        if (wv_Game == null) {
            super.onBackPressed();
            return;
        }
        if (wv_Game.canGoBack()) {
            wv_Game.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A no-op callback is used when none is given. If evaluateJavascript throws
     * IllegalStateException, the same javascript: string is loaded as a URL instead, so the script
     * still runs.
     */
    private void evaluateJavascript(String str, ValueCallback<String> valueCallback) {
        try {
            wv_Game.evaluateJavascript(str, valueCallback != null ? valueCallback : new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        } catch (IllegalStateException e) {
            JSHookAop.loadUrl(wv_Game, str);
            wv_Game.loadUrl(str);
        }
    }

    // 供网页调用的接口，注册名为androidApi
    public class JavaScriptinterface {

        /**
         * Stored from the constructor.
         */
        private Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * Called by the page. JavaScript interface methods run off the UI thread, so the token
         * push and hiding the progress bar are posted with runOnUiThread. The token is only sent
         * when the current URL is on the account domain.
         */
        @JavascriptInterface
        public void onLoadFinished() {
            isLoadFinish = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (wv_Game != null && isAccountPage(wv_Game.getUrl())) {
                        evaluateJavascript("javascript:set_token(\"" + MelbeRixHelper.INSTANCE.getAccountToken() + "\")", null);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Called by the page to report that loading failed; only the flag is set.
         */
        @JavascriptInterface
        public void onLoadFailed() {
            isLoadFail = true;
        }

    }

    /**
     * Returns the viewName extra from startActivity, or null when the intent was built without it.
     */
    @Override
    public String viewName() {
        return getIntent().getStringExtra("viewName");
    }
}
