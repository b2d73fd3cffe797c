/*
 * Exposes Android methods to the page scripts of a WebView as a JavaScript bridge, where each
 * @JavascriptInterface method receives a message object from the page, usually JSON text. The
 * WebView calls these methods on its own bridge thread, so most of them first check whether the
 * host Activity is destroyed, then parse the message and post the real work to the UI thread with
 * runOnUiThread, returning to the page before that work has run. Most of that work is handed to a
 * JsListener that the host supplies through setJsListener. Sharing, browser opening and event
 * reporting go straight to utility classes. Synchronous queries, such as install checks, the user
 * id and the version, return strings or booleans directly.
 */
package com.melberix.lunar.http;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.melberix.android.share.interfaces.IshareResult;

import com.callera.cutils.util.AppUtils;
import com.callera.cutils.util.ClipboardManagerUtils;
import com.callera.cutils.util.LogUtils;
import com.melberix.lunar.RouterKt;
import com.melberix.lunar.activity.CourseWebViewActivity;
import com.melberix.lunar.bean.CourseAtta;
import com.melberix.lunar.bean.CourseWebBean;
import com.melberix.creativestore.jsbridge.bean.JsBridgeBaseBean;
import com.melberix.lunar.bean.WebTitleConfig;
import com.melberix.lunar.catcoin.CatCoinManager;
import com.melberix.lunar.componentbase.log.MLog;
import com.melberix.lunar.sdk.screenrecorder.SrUtils;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.CompatUtilKt;
import com.melberix.lunar.util.GsonUtil;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunar.util.UtilKt;
import com.melberix.lunarb2c.R;
import com.melberix.share.NewWxShareUtil;
import com.melberix.share.ShareUtil;
import com.prinetia.xzz.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.tencent.tauth.Tencent;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DsbridgeApi {

  /**
   * Log tag passed to every MLog call in this class; it is public and not final, so other code can
   * read or replace it.
   */
  public static String TAG = "DsbridgeApi";
  /**
   * Host Activity, fixed by the constructor; it is used as the Context for toasts, sharing and
   * intents, and as the thread target for runOnUiThread.
   */
  private Activity mActivity;
  /**
   * Receiver for most page requests; it stays null until setJsListener is called, and only some
   * methods check for null before using it.
   */
  private JsListener jsListener;
  /**
   * Set through setCourseWebBean; the share success callbacks read its link type to decide whether
   * to request a reward, so it must be set before a share can succeed in a CourseWebViewActivity.
   */
  CourseWebBean curseWebBean;
  private String[] permissions = CompatUtilKt.buildImagePermissions();

  /**
   * Callbacks that the hosting screen implements to carry out page requests on the UI thread; the
   * abstract methods must be implemented, while the default methods do nothing or return an empty
   * string unless the host overrides them.
   */
  public interface JsListener {
    /**
     * 显示返回
     */
    void executeShowBack();

    /**
     * 显示关闭
     */
    void executeShowClose();

    /**
     * 更新视频大小
     * @param width
     * @param height
     */
    void executeUpdateVideoWh(int width, int height);

    /**
     * 显示原生分享
     * @param courseAtta
     */
    void executeShowNativeShare(CourseAtta courseAtta);

    /**
     * 显示标题栏
     * @param isSuperLine
     */
    void executeShowTitleBar(boolean isSuperLine);

    /**
     * 分享QQ
     * @param imgBase64
     */
    void executeShareQq(String imgBase64);

    /**
     * 保存图片
     * @param imgBase64
     */
    void executeSaveImg(String imgBase64);

    /**
     * 修改原生 title
     * @param webTitleConfig
     */
    void modifyNativeTitle(WebTitleConfig webTitleConfig);

    /**
     * 需要刷新WebView
     * @param needRefresh
     */
    void needRefreshWebView(boolean needRefresh);

    /**
     * JS传Native埋点
     */
    void beginNativeTrack();

    /**
     * Called from videoPunchCardLeftBack with the required closeAll flag; needShowTips and backUrl
     * are null when the page leaves those keys out.
     */
    void closeAll(Boolean aBoolean, String needShowTips, String backUrl);

    /**
       启动上传图片视频页面
       */
    default void executeGoToUploadPictureVideo(
      ArrayList<String> loadingText,
      String loadingVoice,
      int fileCount,
      int type,
      String imageUrl
    ) {
    }

    /**
       启动录屏页面
       */
    default void executeGoToScreenRecord(long termId, long periodId, long courseId, String syncFeeds) {
    }

    /**
     * Called from videoPunchCardUploadSuccess on the UI thread; the page message is not passed on.
     */
    default void onVideoPunchCardUploadSuccess() {
    }

    /**
       切换倾斜检测
       */
    default void toggleTilt(boolean open) {
    }

    /**
     切换语音
     * */
    default void toggleRecorder(boolean open) {
    }

    /**
     切换虚拟键盘
     * */
    default void toggleVirtualKeyboard(boolean hasVirtualKeyBoard) {
    }

    /**
     切换加速度计
     * */
    default void toggleAccelerometer(boolean open) {
    }

    /**
     打开视频打卡页面
     * */
    default void openVideoPunchPage(String url) {
    }

    /**
     获取app  request
     * */
    default String getAppMobileRequest() {
      // Returned to the page as-is by get_app_mobile_request, so a host that does not override
      // this method answers with an empty string.
      return "";
    }

    /**
     学习报告图片作品跳转原生
     * */
    void studyReportOpenPictureWork(String stepId, long linkId);

    /**
     * Returned synchronously by get_app_info on the bridge thread, not the UI thread; the default
     * is an empty string.
     */
    default String getAppInfo(){
      return "";
    }
    /**
     * Invoked when postMessageSyn receives the ON_INIT_SUCCESS type.
     */
    default void initH5Success(){}
  }

  /**
   * Replaces any earlier listener; calls that arrive before this is set either skip their work or
   * fail inside their own catch blocks, depending on the method.
   */
  public void setJsListener(JsListener jsListener) {
    this.jsListener = jsListener;
  }

  /**
   * Only stores the Activity; the listener and course bean are supplied later through their
   * setters.
   */
  public DsbridgeApi(Activity activity) {
    this.mActivity = activity;
  }

  /**
   * Ignores the message and opens the login route with a null second argument; it runs on the
   * bridge thread without a destroyed check.
   */
  @JavascriptInterface
  public void native_login(Object msg) {
    LogUtils.d("native_login");
    RouterKt.goLogin(mActivity, null);
  }

  public void setCourseWebBean(CourseWebBean courseWebBean) {
    this.curseWebBean = courseWebBean;
  }


  /**
   * 打开微信公众号
   */
  @JavascriptInterface
  public String open_wechat_official_account(Object msg) {
    // The message text is copied to the clipboard before the install check, so it stays copied
    // even when this method returns "false".
    ClipboardManagerUtils.clipText(mActivity, msg.toString(), "");
    if (!isWechatInstalled()) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          RxToastKt.toastError(R.string.bcm_share_no_install_wx);
        }
      });
      return "false";
    }
    ToastUtil.showCenterShortToast(mActivity, "复制成功，正在为你打开微信");
    // Opens the app only after a 2000 ms delay, so the toast above can be read first; the page
    // already has "success" by the time the app opens.
    new Handler().postDelayed(() -> AppUtils.startWechat(mActivity), 2000);
    return "success";
  }

  @JavascriptInterface
  public String is_wechat_installed(Object msg) {
    return isWechatInstalled() ? "true" : "false";
  }

  /**
   * 是否安装QQ
   */
  @JavascriptInterface
  public String is_qq_installed(Object msg) {
    // With no Activity there is no Context to ask, so the method reports "false".
    if (mActivity == null) {
      return "false";
    }
    // A Tencent instance is built on every call; only its isQQInstalled result is used.
    Tencent tencent =
      Tencent.createInstance("YOUR_QQ_APP_ID", mActivity, "com.melberix.lunar.qq.fileprovider");
    return tencent.isQQInstalled(mActivity) ? "true" : "false";
  }

  @JavascriptInterface
  public String get_user_id(Object msg) {
    MelbeRixHelper melbeRixHelper = MelbeRixHelper.INSTANCE;
    // Falls back to "0" when no user info is cached, so the page always gets a numeric string; a
    // cached id is turned into a string by concatenating it with "".
    if (melbeRixHelper.getCachedUserInfo() != null) {
      return melbeRixHelper.getCachedUserInfo().getId()+"";
    }
    return "0";
  }

  /**
   * The third argument of isAppInstalled is false on every call here;
   * open_wechat_official_account, is_wechat_installed, both chat shares and share_mini_program all
   * rely on this check.
   */
  private boolean isWechatInstalled() {
    return  AppUtils.isAppInstalled(mActivity, "com.tencent.mm", false);
  }

  /**
   * 按消息类型分发 JS 同步消息
   */
  @JavascriptInterface
  public String postMessageSyn(Object msg) {
    // The page expects a string back, so a destroyed Activity gets an empty string rather than
    // "ok".
    if (UtilKt.isDestroy(mActivity)) {
      return "";
    }
    JsBridgeBaseBean jsBridgeBaseBean =
      GsonUtil.getInstance().fromJson(msg.toString(), JsBridgeBaseBean.class);
    // A message that Gson maps to null yields "error"; text that is not valid JSON makes fromJson
    // throw, which this method does not catch.
    if(jsBridgeBaseBean==null){
      return "error";
    }
    // The page gets "ok" as soon as this is posted, before the listener runs; an unknown or null
    // type is dropped without telling the page.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
            if (jsBridgeBaseBean.getType() == null) {
              return;
            }
            switch (jsBridgeBaseBean.getType()) {
              // 开启or关闭语音监听
              case "TOGGLE_VOICE_DETECTION":
                        // For the four toggle types, the payload must hold a JSON boolean, because
                        // it is cast straight to boolean; for example
                        // {"type":"TOGGLE_TILT","payload":true} calls toggleTilt(true).
                        boolean voiceOpen = (boolean) jsBridgeBaseBean.getPayload();
                if (jsListener != null) {
                  jsListener.toggleRecorder(voiceOpen);
                }
                break;
              // 开启关闭虚拟键盘
              case "HAS_VIRTUAL_KEY_BOARD":
                boolean virtualKeyboardOpen = (boolean) jsBridgeBaseBean.getPayload();
                if (jsListener != null) {
                  jsListener.toggleVirtualKeyboard(virtualKeyboardOpen);
                }
                break;
              // 开启关闭摇一摇检测
              case "TOGGLE_PHONE_SHAKE_DETECTION":
                boolean accelerometerOpen = (boolean) jsBridgeBaseBean.getPayload();
                if (jsListener != null) {
                  jsListener.toggleAccelerometer(accelerometerOpen);
                }
                        break;
              case "ON_INIT_SUCCESS":
                if (jsListener != null) {
                  jsListener.initH5Success();
                }
                        break;
              // 开启关闭倾斜检测
              case "TOGGLE_TILT":
                        boolean tiltOpen = (boolean) jsBridgeBaseBean.getPayload();
                if (jsListener != null) {
                  jsListener.toggleTilt(tiltOpen);
                }
                break;
            }
      }
    });
    return "ok";
  }

  /**
   * 分享微信朋友圈
   */
  @JavascriptInterface
  public void share_wechat_timeline(Object msg) {

    // The same guard appears in most bridge methods: once the Activity is destroyed, nothing is
    // parsed and nothing is posted.
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      () -> {
        // The install check runs on the UI thread, so its error toast is shown there.
        if (!isWechatInstalled()) {
          RxToastKt.toastError(R.string.wx_no_installed_timeline);
          return;
        }
        try {
          JSONObject jsonObject = new JSONObject(msg.toString());
          // A message without the image_base64 key does nothing and logs nothing; only an empty
          // value reaches the log below.
          if (jsonObject.has("image_base64")) {
            String base64 = jsonObject.optString("image_base64");
            if (TextUtils.isEmpty(base64)) {
              MLog.e(
                TAG,
                String.format(Locale.CHINESE, "share wechat onFailure :bitmap is null")
              );
              return;
            }

            ShareUtil shareUtil = new ShareUtil(mActivity);
            shareUtil.shareImage2Moment(
              mActivity,
              base64,
              new IshareResult() {
                @Override
                public void onSuccess(String msg) {
                  // equals rather than instanceof, so only an exact CourseWebViewActivity, not a
                  // subclass, can lead to a reward request.
                  if (mActivity.getClass().equals(CourseWebViewActivity.class)) {
                    // The course id comes from the Activity's intent extra, while the link type
                    // check below reads the field set through setCourseWebBean; both must be
                    // present for this branch to work.
                    CourseWebBean courseWebBean =
                      (CourseWebBean) mActivity.getIntent().getParcelableExtra("courseWebBean");
                    // Link type 3 skips the "share" reward request; any other link type asks
                    // CatCoinManager for one with the course id and 0.
                    if (curseWebBean.getLinkType() != 3) {
                      CatCoinManager.getInstance()
                        .requestCatCoin(
                          mActivity,
                          "share",
                          courseWebBean.getCourseId(),
                          0,
                          null
                        );
                    }
                  }
                }

                @Override
                public void onCancel(String msg) {
                  MLog.e(
                    TAG,
                    String.format(Locale.CHINESE, "share wechat onCancel = %s", msg)
                  );
                }

                @Override
                public void onFailure(String msg) {
                  MLog.e(
                    TAG,
                    String.format(Locale.CHINESE, "share wechat onFailure = %s", msg)
                  );
                }
              }
            );
          }
        } catch (Exception e) {
          e.printStackTrace();
          MLog.e(TAG, "share wechat1 = " + e.getLocalizedMessage());
        }
      }
    );
  }

  /**
   * 分享微信好友
   */
  @JavascriptInterface
  public void share_wechat_session(Object msg) {

    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      () -> {
        if (!isWechatInstalled()) {
          RxToastKt.toastError(R.string.wx_no_installed);
          return;
        }
        try {
          JSONObject jsonObject = new JSONObject(msg.toString());
          if (jsonObject.has("image_base64")) {
            // getString is used here, unlike optString in the timeline share; because has() is
            // checked first, both read the same value for a present key.
            String base64 = jsonObject.getString("image_base64");
            if (TextUtils.isEmpty(base64)) {
              MLog.e(
                TAG,
                String.format(Locale.CHINESE, "share wechat onFailure :bitmap is null")
              );
              return;
            }

            ShareUtil shareUtil = new ShareUtil(mActivity);
            shareUtil.shareImage2Person(
              mActivity,
              base64,
              new IshareResult() {
                @Override
                public void onSuccess(String msg) {
                  // Apart from logging success and the shared-image target, this callback works
                  // like the one in share_wechat_timeline.
                  MLog.e(TAG, "share wechat success");

                  if (mActivity.getClass().equals(CourseWebViewActivity.class)) {
                    CourseWebBean courseWebBean =
                      (CourseWebBean) mActivity.getIntent().getParcelableExtra("courseWebBean");
                    if (curseWebBean.getLinkType() != 3) {
                      CatCoinManager.getInstance()
                        .requestCatCoin(
                          mActivity,
                          "share",
                          courseWebBean.getCourseId(),
                          0,
                          null
                        );
                    }
                  }
                }

                @Override
                public void onCancel(String msg) {
                  MLog.e(
                    TAG,
                    String.format(Locale.CHINESE, "share wechat onCancel = %s", msg)
                  );
                }

                @Override
                public void onFailure(String msg) {
                  MLog.e(
                    TAG,
                    String.format(Locale.CHINESE, "share wechat onFailure = %s", msg)
                  );
                }
              }
            );
          }
        } catch (Exception e) {
          e.printStackTrace();
          MLog.e(TAG, "share wechat friend  = " + e.getLocalizedMessage());
        }
      }
    );
  }

  /**
   * 分享QQ
   */
  @JavascriptInterface
  public void qq(Object msg) {

    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      () -> {
        try {
          JSONObject jsonObject = new JSONObject(msg.toString());
          if (jsonObject.has("image_base64")) {
            String base64 = jsonObject.getString("image_base64");
            if (TextUtils.isEmpty(base64)) {
              MLog.e(TAG, String.format(Locale.CHINESE, "share qq onFailure: bitmap is null"));
              return;
            }
            // With no listener the image is dropped after parsing; the listener receives the
            // base64 text unchanged and does the QQ share itself.
            if (jsListener == null) return;
            jsListener.executeShareQq(base64);
          }
        } catch (Exception e) {
          e.printStackTrace();
          MLog.d(TAG, "share qq = " + e.getLocalizedMessage());
        }
      }
    );
  }

  /**
   * 保存图片
   */
  @JavascriptInterface
  public void save_photo(Object msg) {

    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      () -> {
        try {
          JSONObject jsonObject = new JSONObject(msg.toString());
          if (jsonObject.has("image_base64")) {
            String base64 = jsonObject.getString("image_base64");
            if (TextUtils.isEmpty(base64)) {
              MLog.e(
                TAG,
                String.format(Locale.CHINESE, "save photo onFailure: bitmap is null")
              );
              return;
            }
            // As with qq, the base64 text goes to the listener unchanged, and saving the image is
            // left to the host.
            if (jsListener == null) return;
            jsListener.executeSaveImg(base64);
          }
        } catch (Exception e) {
          e.printStackTrace();
          MLog.d(TAG, "save photo = " + e.getLocalizedMessage());
        }
      }
    );
  }

  /**
   * 显示原生标题栏
   */
  @JavascriptInterface
  public void show_title_bar(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            if (jsonObject.has("isSuperLine")) {
              // org.json getBoolean also accepts the strings "true" and "false"; any other value
              // throws and is logged in the catch below.
              boolean isSuperLine = jsonObject.getBoolean("isSuperLine");
              if (jsListener == null) return;
              jsListener.executeShowTitleBar(isSuperLine);
            }
          } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "show title bar = " + e.getLocalizedMessage());
          }
        }
      }
    );
  }

  /**
   * 显示原生返回
   */
  @JavascriptInterface
  public void show_back(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // Only the presence of the "hello" key matters; its value is never read. Unlike
            // show_close, the listener is used without a null check, and any exception is caught
            // below.
            if (jsonObject.has("hello")) {
              jsListener.executeShowBack();
            }
          } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "show back = " + e.getLocalizedMessage());
          }
        }
      }
    );
  }

  /**
   * 显示关闭按钮
   */
  @JavascriptInterface
  public void show_close(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // Same trigger rule as show_back, with the key's value ignored, but a missing listener
            // returns quietly.
            if (jsonObject.has("hello")) {
              if (jsListener == null) return;
              jsListener.executeShowClose();
            }
          } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "show close = " + e.getLocalizedMessage());
          }
        }
      }
    );
  }

  /**
   * 更新视频宽高
   */
  @JavascriptInterface
  public void update_video_wh(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // All three conditions must hold; a missing key or listener is skipped silently.
            if (
              jsonObject.has("width") && jsonObject.has("height") && jsListener != null
            ) {
              // getInt converts numbers and numeric strings and truncates fractions, so a width of
              // 320.7 arrives as 320.
              int width = jsonObject.getInt("width");
              int height = jsonObject.getInt("height");
              jsListener.executeUpdateVideoWh(width, height);
            }
          } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "update video wh = " + e.getLocalizedMessage());
          }
        }
      }
    );
  }

  /**
   * 显示原生分享
   */
  @JavascriptInterface
  public void show_native_share(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // All nine keys must exist, otherwise nothing happens; the checks do not look at the
            // values, so empty strings pass.
            if (
              jsonObject.has("userAvatar") &&
              jsonObject.has("comment") &&
              jsonObject.has("courseName") &&
              jsonObject.has("countStar") &&
              jsonObject.has("shareLink") &&
              jsonObject.has("userName") &&
              jsonObject.has("previewUrl") &&
              jsonObject.has("totalBlocks") &&
              jsonObject.has("totalRoles") &&
              jsListener != null
            ) {
              String userAvatar = TextUtils.isEmpty(jsonObject.getString("userAvatar"))
                ? ""
                : jsonObject.getString("userAvatar");
              String comment = TextUtils.isEmpty(jsonObject.getString("comment"))
                ? ""
                : jsonObject.getString("comment");
              String courseName = TextUtils.isEmpty(jsonObject.getString("courseName"))
                ? ""
                : jsonObject.getString("courseName");
              String userName = TextUtils.isEmpty(jsonObject.getString("userName"))
                ? ""
                : jsonObject.getString("userName");
              String shareLink = TextUtils.isEmpty(jsonObject.getString("shareLink"))
                ? ""
                : jsonObject.getString("shareLink");
              // countStar, totalBlocks and totalRoles must convert to int, otherwise the catch
              // below logs the error and no share view is shown.
              int countStar = jsonObject.getInt("countStar");
              String previewUrl = !TextUtils.isEmpty(jsonObject
                .getString("previewUrl")) ? jsonObject
                .getString("previewUrl") : "";
              int totalBlocks = jsonObject.getInt("totalBlocks");
              int totalRoles = jsonObject.getInt("totalRoles");
              // Only the first nine fields come from the page; the remaining five are filled with
              // zeros and an empty string.
              CourseAtta courseAtta = new CourseAtta(
                userAvatar,
                comment,
                courseName,
                userName,
                shareLink,
                countStar,
                previewUrl,
                totalBlocks,
                totalRoles,
                0L,
                0L,
                "",
                0L,
                0
              );
              jsListener.executeShowNativeShare(courseAtta);
            }
          } catch (Exception e) {
            e.printStackTrace();
            MLog.d(TAG, "show native share = " + e.getLocalizedMessage());
          }
        }
      }
    );
  }

  /**
   * 浏览器打开第三方链接
   */
  @JavascriptInterface
  public void toBrowser(final Object json) {

    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    // The URL is read on the bridge thread before anything is posted; text that is not a JSON
    // object shows the params_error toast and stops.
    String url;
    try {
      url = new JSONObject(json.toString()).optString("url");
    } catch (JSONException e) {
      RxToastKt.toastError(R.string.params_error);
      return;
    }
    String finalUrl = url;
    mActivity.runOnUiThread(
      () -> {
        try {
          if (
            !TextUtils.isEmpty(finalUrl) &&
            (finalUrl.startsWith("http:") || finalUrl.startsWith("https:"))
          ) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(finalUrl));
            // Aims at a specific browser component first; if that Activity is not installed, the
            // catch below retries with the same VIEW intent and no class name.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
          } else {
            RxToastKt.toastError(R.string.params_error);
          }
        } catch (ActivityNotFoundException anfe) {
          // 系统浏览器不存在时交给默认处理
          try {
            // Without a class name, the system picks any app that handles the URL; a failure here
            // is ignored, so the page gets no feedback.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(finalUrl));
            mActivity.startActivity(intent);
          } catch (Exception e) {
            // ignore
          }
        }
      }
    );
  }

  /**
   * js日志
   */
  @JavascriptInterface
  public void web_report_lunar(final Object msg) {
    // Runs directly on the bridge thread with no destroyed check, and any failure is swallowed.
    try {
      JSONObject jsonObject = new JSONObject(msg.toString());
      if (jsonObject.has("event_id")) {
        String eventId = jsonObject.getString("event_id");
        HashMap<String, String> map = null;
        if (jsonObject.has("map")) {
          // getString returns JSON text whether "map" holds a nested object or a JSON string, so
          // both forms reach Gson as a string-to-string map; the map stays null when the key is
          // missing or empty.
          String mapStr = jsonObject.getString("map");
          if (!TextUtils.isEmpty(mapStr)) {
            JsonReader reader = new JsonReader(new StringReader(mapStr));
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            map = new Gson().fromJson(reader, type);
          }
        }
        CmHelper.INSTANCE.sendWebReport(mActivity, eventId, map, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void studyReportShareBack() {
    // Only a CourseWebViewActivity whose current URL contains the study-report path sets the flag;
    // for any other screen this method does nothing.
    if (
      mActivity instanceof CourseWebViewActivity
        && ((CourseWebViewActivity) mActivity).getCurUrl().contains("/tanyue/study-report") // 学习报告页面
    ) {
      SPUtil.getInstance().put("isShareBack", true);
    }
  }

  /**
   * 分享小程序
   */
  @JavascriptInterface
  public void share_mini_program(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      () -> {
        if (!isWechatInstalled()) {
          RxToastKt.toastError(R.string.wx_no_installed_timeline);
          return;
        }
        try {
          // Called before the message is parsed, so the flag is set even when required keys are
          // missing or the JSON is invalid.
          studyReportShareBack();
          JSONObject jsonObject = new JSONObject(msg.toString());
          // All five keys must be present; if any one is missing, no share happens and no error is
          // shown.
          if (
            jsonObject.has("url") &&
            jsonObject.has("path") &&
            jsonObject.has("title") &&
            jsonObject.has("desc") &&
            jsonObject.has("username")
          ) {

            // A url value that contains "http" is passed as the image URL and the sixth argument
            // is empty; otherwise, for example "abc", the image URL is empty and the raw "abc"
            // goes in the sixth argument.
            String imgUrl = getImgUrl(jsonObject.getString("url"));

            NewWxShareUtil.INSTANCE.shareMiniProgram(
              jsonObject.getString("username"),
              jsonObject.getString("path"),
              jsonObject.getString("title"),
              jsonObject.getString("desc"),
              imgUrl,
              TextUtils.isEmpty(imgUrl) ? jsonObject.getString("url") : "",
              ""
            );
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    );
  }

  @JavascriptInterface
  public void modifyNativeTitle(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }

    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // The payload may be a nested object or JSON text, because getString returns its JSON
            // text in both cases; Gson then maps it to WebTitleConfig.
            if (jsonObject.has("payload")) {
              String dataJson = jsonObject.getString("payload");
              Gson gson = new Gson();
              WebTitleConfig webTitleConfig = gson.fromJson(dataJson, WebTitleConfig.class);
              // No null check on the listener here; if it is missing, the exception is caught and
              // printed below.
              jsListener.modifyNativeTitle(webTitleConfig);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    );
  }

  /**
   * Uses contains rather than startsWith, so any text that includes "http" anywhere passes through
   * unchanged; a null or empty url gives "".
   */
  private String getImgUrl(String url) {
    return TextUtils.isEmpty(url) ? "" : url.contains("http") ? url : "";
  }

  @JavascriptInterface
  public boolean videoPunchCardScreenRecording(Object msg) {
    // The support check runs on the bridge thread before the destroyed check, and its result goes
    // back to the page right away while navigation is posted for later.
    boolean isSupportScreenRecord = SrUtils.isSupportScreenRecord(mActivity);
    MLog.d("tempTAG", "isSupportScreenRecord = " + isSupportScreenRecord);
    if (UtilKt.isDestroy(mActivity)) {
      return false;
    }
    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            // A message that is null or the text "null" skips navigation, but the page still gets
            // the support result.
            if (msg != null && !msg.toString().equals("null")) {
              JSONObject jsonObject = new JSONObject(msg.toString());
              if (
                jsonObject.has("termId") &&
                jsonObject.has("periodId") &&
                jsonObject.has("courseId") &&
                jsonObject.has("reloadUrl")
              ) {
                // Navigation needs all four keys; reloadUrl is passed in the syncFeeds position,
                // and the ids must convert to long, otherwise the catch drops the request.
                jsListener.executeGoToScreenRecord(
                  jsonObject.getLong("termId"),
                  jsonObject.getLong("periodId"),
                  jsonObject.getLong("courseId"),
                  jsonObject.getString("reloadUrl")
                );
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    );
    return isSupportScreenRecord;
  }

  @JavascriptInterface
  public boolean videoPunchCardUploadSuccess(Object msg) {
    // The message is ignored; the page gets the screen-record support flag, and the listener is
    // told about the upload on the UI thread.
    boolean isSupportScreenRecord = SrUtils.isSupportScreenRecord(mActivity);
    MLog.d("tempTAG", "isSupportScreenRecord = " + isSupportScreenRecord);
    if (UtilKt.isDestroy(mActivity)) {
      return false;
    }
    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          jsListener.onVideoPunchCardUploadSuccess();
        }
      }
    );
    return isSupportScreenRecord;
  }

  @JavascriptInterface
  public void videoPunchCardLeftBack(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }
    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String needShowTips = jsonObject.has("needShowTips")
              ? jsonObject.getString("needShowTips")
              : null;
            String backUrl = jsonObject.has("backUrl") ? jsonObject.getString("backUrl") : null;
            // closeAll is required: getBoolean throws when it is missing or not a boolean, and the
            // catch then drops the request. needShowTips and backUrl are optional and become null
            // when absent.
            jsListener.closeAll(jsonObject.getBoolean("closeAll"), needShowTips, backUrl);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    );
  }

  @JavascriptInterface
  public boolean videoPunchCardNewOpen(Object msg) {
    boolean isSupportScreenRecord = SrUtils.isSupportScreenRecord(mActivity);
    MLog.d("tempTAG", "isSupportScreenRecord = " + isSupportScreenRecord);
    if (UtilKt.isDestroy(mActivity)) {
      return false;
    }
    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          try {
            if (msg != null && !"null".equals(msg.toString())) {
              JSONObject jsonObject = new JSONObject(msg.toString());

              ArrayList<String> loadingText = new ArrayList<>();
              String loadingVoice = null;
              // Loading text and voice are read only when loading is true; for example
              // {"loading":false,"loadingText":["a"]} gives an empty list and a null voice.
              Boolean loading = jsonObject.has("loading") ? jsonObject.getBoolean("loading") : false;
              if (loading) {
                if (jsonObject.has("loadingText")) {
                  // loadingText must be a JSON array; any other value throws, and the catch drops
                  // the whole request.
                  JSONArray jsonArray = jsonObject.getJSONArray("loadingText");
                  for (int i = 0; i < jsonArray.length(); i++) {
                    loadingText.add(jsonArray.getString(i));
                  }
                }
                // loadingVoice
                if (jsonObject.has("loadingVoice")) {
                  loadingVoice = jsonObject.getString("loadingVoice");
                }
              }
              // fileCount
              int fileCount = jsonObject.has("fileCount") ? jsonObject.getInt("fileCount") : 0;
              // type
              int type = jsonObject.has("type") ? jsonObject.getInt("type") : 1;
              String backImageUrl = jsonObject.has("backgroundImageUrl") ? jsonObject.getString("backgroundImageUrl") : "";

              jsListener.executeGoToUploadPictureVideo(
                loadingText,
                loadingVoice,
                fileCount,
                type,
                backImageUrl
              );
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    );
    return isSupportScreenRecord;
  }

  @JavascriptInterface
  public String openVideoPunchPage(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return "";
    }
    mActivity.runOnUiThread(
      new Runnable() {
        @Override
        public void run() {
          // The raw message text is passed on unparsed, and the listener is used without a null
          // check; the page always gets "" back.
          jsListener.openVideoPunchPage(msg.toString());
        }
      }
    );
    return "";
  }

  @JavascriptInterface
  public void studyReportOpenPictureWork(Object msg) {
    if (UtilKt.isDestroy(mActivity)) {
      return;
    }
    mActivity.runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                try {
                  if (msg != null && !"null".equals(msg.toString())) {
                    JSONObject jsonObject = new JSONObject(msg.toString());

                    // stepId
                    String stepId = null;
                    // stepId stays null when the key is missing, and linkId falls back to 0, so
                    // the listener must handle both defaults.
                    if (jsonObject.has("stepId")) {
                      stepId = jsonObject.getString("stepId");
                    }
                    long linkId;
                    linkId = jsonObject.has("linkId") ? jsonObject.getLong("linkId") : 0;
                    jsListener.studyReportOpenPictureWork(stepId,linkId);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
    );
  }

    @JavascriptInterface
    public String get_app_mobile_request(Object data) {
        // Runs on the bridge thread rather than the UI thread, so the listener's
        // getAppMobileRequest must be callable from that thread.
        return jsListener.getAppMobileRequest();
    }
  @JavascriptInterface
  public String get_app_info(Object msg) {
    // Also answered on the bridge thread, with whatever string the listener's getAppInfo returns.
    return jsListener.getAppInfo();
  }


    @JavascriptInterface
    public void needRefreshWebview(Object needRefresh) {
        // Acts only when the bridge delivered a Boolean object; strings, numbers and JSON text are
        // ignored.
        if (needRefresh instanceof Boolean) {
            jsListener.needRefreshWebView((Boolean) needRefresh);
        }
    }

    @JavascriptInterface
    public void begin_native_track(Object data) {
        // The data argument is ignored; the listener is called directly on the bridge thread.
        jsListener.beginNativeTrack();
    }

    @JavascriptInterface
  public String getAppVersion(Object data) {
    // Returns the same fixed version string as get_app_version; the two must be kept in step
    // because pages may call either name.
    return "2.6.2";
  }

  @JavascriptInterface
  public String get_app_version(Object data) {
    return "2.6.2";
  }
}
