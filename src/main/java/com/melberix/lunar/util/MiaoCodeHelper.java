/*
 * Runs the flow that turns a share token into a downloaded work. showMiaoCode fetches the code
 * data on a pool thread and passes it to the handler as message 1. The handler then shows a dialog
 * chosen by type and wires that dialog's buttons to download. download sets a process-wide busy
 * flag and calls BcmHelperV2.download. On success it posts a result event and, unless the download
 * was marked show-later, sends message 3 to open the work; errors send message 4 to show the error
 * view. The single instance holds the activity, dialogs, fetched code and in-progress CreateData
 * as shared mutable state, and it updates the dialog from EventBus progress events.
 */
package com.melberix.lunar.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.creativestore.bean.WorksEvent;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.bean.GetMiaoCode;
import com.melberix.lunar.bean.MiaoCode;
import com.melberix.lunar.event.DeleteBcmEvent;
import com.melberix.lunar.event.DownloadBcmResult;
import com.melberix.lunar.event.DownloadProgressEvent;
import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.lunar.listener.BcmDownloadCallBack;
import com.melberix.lunar.listener.GetMiaoCodeCallBack;
import com.melberix.lunar.view.GenerateMiaoCodeDialog;
import com.melberix.lunar.view.GenerateMiaoCodeLandScapeDialog;
import com.melberix.lunar.view.ReWorkSuccessDialog;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.BaseFragment;
import com.prinetia.xzz.utils.HandlerUtil;
import com.prinetia.xzz.utils.NetworkHelper;
import com.prinetia.xzz.utils.ThreadPoolUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance holds the state for every flow, so each showMiaoCode call overwrites the activity,
 * type and dialogs left by the previous call.
 */
public class MiaoCodeHelper {

    /**
     * Created on the first getInstance call; the null check is repeated inside the lock so two
     * threads that pass the first check still create one instance.
     */
    private static MiaoCodeHelper mInstance;
    private Activity mActivity;
    private GenerateMiaoCodeDialog generateMiaoCodeDialog;
    private GenerateMiaoCodeLandScapeDialog generateMiaoCodeLandScapeDialog;
    /**
     * Chooses the dialog in message 1: 1 offers later or open, 2 shows view 8 with a later action,
     * 3 uses the landscape dialog; any other value shows nothing.
     */
    private int type;
    /**
     * Read by the download success callback to decide whether to open the work; the dialog's
     * dismiss action sets it without starting a download.
     */
    private boolean mShowLater;
    /**
     * Record of the download in progress; it is kept after an error so a retry reuses it, and it
     * is set to null on success.
     */
    private CreateData createData;
    /**
     * Result of the last successful fetch; its name is rewritten before any dialog title or
     * download uses it.
     */
    private MiaoCode code;

    public static MiaoCodeHelper getInstance() {
        if (mInstance == null) {
            synchronized (MiaoCodeHelper.class) {
                if (mInstance == null) {
                    mInstance = new MiaoCodeHelper();
                }
            }
        }
        return mInstance;
    }

    private MiaoCodeHelper() {
        // Registration is what delivers DownloadProgressEvent to onDownloadPorgressEvent.
        EventBus.getDefault().register(this);
    }

    /**
     * Stores activity and type before the network check, so later callbacks use this activity even
     * if this call stops early. When offline, no dialog is created and dialogs from a previous
     * call are left as they were.
     */
    public void showMiaoCode(final Activity activity, final int type, final String token) {
        try {
            this.mActivity = activity;
            this.type = type;
            if (!NetworkHelper.isConnect(activity)) {
                ToastUtil.showNetErrorToast(activity);
                return;
            }
            // Old dialogs are dismissed before being replaced, so none stays on screen without a
            // reference to it.
            if (generateMiaoCodeDialog != null) {
                generateMiaoCodeDialog.dismiss();
            }
            if (generateMiaoCodeLandScapeDialog != null) {
                generateMiaoCodeLandScapeDialog.dismiss();
            }
            generateMiaoCodeDialog = new GenerateMiaoCodeDialog(activity);
            generateMiaoCodeDialog.setCloseCallback(() -> {
                closeDialog();
            });
            generateMiaoCodeLandScapeDialog = new GenerateMiaoCodeLandScapeDialog(activity);
            generateMiaoCodeLandScapeDialog.setCloseCallback(() -> {
                closeDialog();
            });
            // The fetch runs on the pool thread, and its result goes to the handler so that all
            // dialog work happens on the handler's thread.
            ThreadPoolUtil.post(new Thread() {
                @Override
                public void run() {
                    BcmHelperV2.getMiaoCode(token, new GetMiaoCodeCallBack() {

                        @Override
                        public void onSuccess(GetMiaoCode data) {
                            // A null response ends the flow silently, and so does onError, so a
                            // failed fetch shows the user nothing.
                            if (data == null) {
                                return;
                            }
                            code = data.data;
                            // getBcms runs before getName, and getName's result replaces
                            // code.name, which the handler later uses for dialog titles and the
                            // new CreateData.
                            BcmHelperV2.getBcms();
                            code.name = BcmHelperV2.getName(code.name, 2);
                            Message msg = new Message();
                            msg.what = 1;
                            // The handler reads the code field rather than msg.obj.
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(String err) {

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, so the handler stops, when compareVersion of the app's bcmVersion against
     * serverVersion is positive; in that case it shows an error toast and clears the clipboard.
     */
    private boolean showDownloadAppDialog(String serverVersion) {
        if (StringUtil.compareVersion(CreativeStoreUtils.getInstance().bcmVersion, serverVersion) > 0) {
            RxToastKt.toastError(" 该作品bcm版本高于当前app,请前往更新，或者下载示例编程App");
            clearClip();
            return true;
        }
        return false;
    }

    /**
     * Clears the clipboard, starts a show-later download, then deletes the CreateData held before
     * that download off the calling thread. DeleteBcmEvent is posted only when deleteBcm succeeds,
     * but removeDownloadData happens either way, and createData is nulled if it still holds it.
     */
    private void closeDialog() {
        clearClip();
        final CreateData oldData = createData;
        // On a first attempt download replaces createData with a new record, which is why the old
        // record is captured before the call.
        download(true);
        if (oldData != null) {
            new Thread() {
                @Override
                public void run() {
                    if (BcmHelperV2.deleteBcm(oldData)) {
                        EventBus.getDefault().post(new DeleteBcmEvent(oldData));
                    }
                    BcmHelperV2.removeDownloadData(oldData);
                    // Skips the reset when createData has since been replaced by a newer record.
                    if (createData == oldData) {
                        createData = null;
                    }
                }
            }.start();
        }
        // Only the portrait dialog is dismissed here.
        generateMiaoCodeDialog.dismiss();
    }

    /**
     * On a retry the existing createData is reused instead of being rebuilt from code, and both
     * leading flags passed to BcmHelperV2.download become false.
     */
    private void download(final boolean showLater, boolean isRetry) {
        mShowLater = showLater;
        // Only one download may run at a time across the app; a second call shows a toast and
        // returns, but mShowLater has already been overwritten.
        if (AppConstants.HAS_BCM_DOWNLOAD) {
            RxToastKt.toastError(R.string.tip_download_multiple_works);
            return;
        }
        AppConstants.HAS_BCM_DOWNLOAD = true;
        if (!isRetry) {
            createData = new CreateData(code.name, code.work_url,
                    code.preview);
        }
        // work_id and bcmVersion are refreshed on both the first-attempt and the retry path.
        createData.work_id = String.valueOf(code.work_id);
        createData.bcmVersion = code.bcm_version;
        BcmHelperV2.download(!isRetry, !isRetry, createData, null, new BcmDownloadCallBack() {
            @Override
            public void onSuccess(CreateData data) {
                if (data == null) {
                    return;
                }
                AppConstants.HAS_BCM_DOWNLOAD = false;
                createData = null;
                // A logged-out user sees dialog view 4 and is logged out, and no result event is
                // posted.
                if (!MelbeRixHelper.INSTANCE.isLogin()) {
                    generateMiaoCodeDialog.showByType(4);
                    BcmHelperV2.logout();
                    return;
                }
                EventBus.getDefault().post(new DownloadBcmResult(data, null, 1, 1));
                // The field is read when the download finishes, so a dismiss tapped during the
                // download stops the work from opening.
                if (!mShowLater) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String err) {
                AppConstants.HAS_BCM_DOWNLOAD = false;
                // The error event carries createData as it stands at failure; the record is kept
                // so tryAgain can reuse it.
                EventBus.getDefault().post(new DownloadBcmResult(createData, null, 2, 1));
                // Unlike onSuccess, this uses the showLater argument fixed at the call, so message
                // 4 is sent only for downloads started in open mode by a logged-in user.
                if (!showLater) {
                    if (MelbeRixHelper.INSTANCE.isLogin()) {
                        Message msg = new Message();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                }
                if (!MelbeRixHelper.INSTANCE.isLogin()) {
                    generateMiaoCodeDialog.showByType(4);
                }
            }
        });
    }

    private void download(final boolean showLater) {
        download(showLater, false);
    }

    /**
     * Shows a success dialog, then 500 ms later on the looper of the calling thread dismisses it,
     * sleeps 200 ms on that thread, and opens the work.
     */
    private void enter(WorksEvent event) {
        // A finishing or destroyed activity gets no dialog and the work is not opened.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }
        final ReWorkSuccessDialog reWorkSuccessDialog = new ReWorkSuccessDialog(mActivity);
        reWorkSuccessDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reWorkSuccessDialog.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BcmHelperV2.enter(mActivity, event);
            }
        }, 500);
    }

    /**
     * The retry action is installed only if the device is online when this runs; when offline it
     * shows a toast and installs nothing.
     */
    private void setNetErrorCallback(final boolean showLater) {
        if (!NetworkHelper.isConnect(mActivity)) {
            ToastUtil.showNetErrorToast(mActivity);
            return;
        }
        generateMiaoCodeDialog.setGenerateMiaoCodeErrorCallback(new GenerateMiaoCodeDialog.GenerateMiaoCodeErrorCallback() {
            @Override
            public void tryAgain() {
                if (!NetworkHelper.isConnect(mActivity)) {
                    ToastUtil.showNetErrorToast(mActivity);
                    return;
                }
                // Show-later flows return to view 8 with the work title; other flows show view 5,
                // and both then retry using the saved createData.
                if (showLater) {
                    generateMiaoCodeDialog.setTitleText(code.name).setType(8).show();
                } else {
                    generateMiaoCodeDialog.showByType(5);
                }
                download(showLater, true);
            }
        });
    }

    private void showLaterDialog() {
        RxToastKt.toastSuccess("已加入我的作品，稍后可在\"我的\"中查看");
    }

    /**
     * Overwrites the primary clip through PrivacyProxyCall; any exception, such as one from a null
     * mActivity, is logged and then ignored.
     */
    private void clearClip() {
        try {
            ClipboardManager cmb = (ClipboardManager) mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, "");
            PrivacyProxyCall.Proxy.setPrimaryClip(cmb, clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 shows the dialog for type, message 3 opens a finished download, and message 4
     * switches a visible dialog to error view 6.
     */
    private HandlerUtil<MiaoCodeHelper> handler = new HandlerUtil<>(this, new HandlerUtil.HandleBack() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (showDownloadAppDialog(code.bcm_version)) {
                        return;
                    }
                    if (type == 1) {
                        // Type 1 will not offer the work while another download holds the busy
                        // flag.
                        if (AppConstants.HAS_BCM_DOWNLOAD) {
                            RxToastKt.toastError("当前有作品在下载中，无法下载该作品，请稍后再试");
                            return;
                        }
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        generateMiaoCodeDialog
                                .setTitleText(code.name)
                                .setType(4)
                                .show();
                        // showLater downloads in the background, dismiss only marks show-later and
                        // downloads nothing, and open switches to view 5 and opens the work when
                        // the download succeeds.
                        generateMiaoCodeDialog.setShowMiaoCodeCallback(new GenerateMiaoCodeDialog.ShowMiaoCodeCallback() {
                            @Override
                            public void showLater() {
                                generateMiaoCodeDialog.dismiss();
                                clearClip();
                                download(true);
                                showLaterDialog();
                            }

                            @Override
                            public void dismiss() {
                                generateMiaoCodeDialog.dismiss();
                                mShowLater = true;
                                clearClip();
                                showLaterDialog();
                            }

                            @Override
                            public void open() {
                                generateMiaoCodeDialog.showByType(5);
                                clearClip();
                                download(false);
                            }
                        });
                        // Passing false makes a retry return to view 5.
                        setNetErrorCallback(false);
                    } else if (type == 2) {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        generateMiaoCodeDialog
                                .setTitleText(code.name)
                                .setType(8)
                                .show();
                        generateMiaoCodeDialog.setNotSupportCallback(new GenerateMiaoCodeDialog.NotSupportCallback() {

                            @Override
                            public void showLater() {
                                generateMiaoCodeDialog.dismiss();
                                clearClip();
                                download(true);
                            }
                        });
                        // Passing true makes a retry return to view 8 with the title.
                        setNetErrorCallback(true);
                    } else if (type == 3) {
                        if (mActivity.isFinishing()) {
                            return;
                        }
                        // The landscape dialog gets a show-later action but no retry callback.
                        generateMiaoCodeLandScapeDialog
                                .setTitleText(code.name)
                                .setType(8)
                                .show();
                        generateMiaoCodeLandScapeDialog.setNotSupportCallback(new GenerateMiaoCodeLandScapeDialog.NotSupportCallback() {

                            @Override
                            public void showLater() {
                                generateMiaoCodeLandScapeDialog.dismiss();
                                clearClip();
                                download(true);
                            }
                        });
                    }
                    break;
                case 3:
                    // Turns the downloaded record into the event that BcmHelperV2.enter uses;
                    // srcPath is getPrefixPart of coverPath joined with a .bcm extension.
                    CreateData downloadData = (CreateData) msg.obj;
                    WorksEvent event = new WorksEvent();
                    event.type = 1;
                    event.name = downloadData.worksName;
                    event.setLandscapeStage(downloadData.isLandscape);
                    event.srcPath = BcmHelperV2.getPrefixPart(downloadData.coverPath) + ".bcm";
                    event.havePublishStatus = downloadData.have_published_status;
                    generateMiaoCodeDialog.dismiss();
                    clearClip();
                    enter(event);
                    break;
                case 4:
                    // The dialog switches only while it is still visible, so a flow the user
                    // already dismissed shows no error.
                    if (generateMiaoCodeDialog.isShowing()) {
                        generateMiaoCodeDialog.showByType(6);
                    }
                    break;
                default:
                    break;
            }
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadPorgressEvent(DownloadProgressEvent event) {
        // A zero downloadCount is skipped, so setProgress never receives a zero total.
        if (event == null || event.downloadCount == 0) {
            return;
        }
        if (generateMiaoCodeDialog != null) {
            generateMiaoCodeDialog.setProgress(event.downloadSuccessCount, event.downloadCount);
        }
    }

    /**
     * Skips the dialog flow entirely: the caller's callback receives the fetch result directly on
     * the pool thread, and no helper state changes.
     */
    public void getMiaoCode(final String token, final GetMiaoCodeCallBack callback) {
        ThreadPoolUtil.post(new Thread() {
            @Override
            public void run() {
                BcmHelperV2.getMiaoCode(token, callback);
            }
        });
    }

}
