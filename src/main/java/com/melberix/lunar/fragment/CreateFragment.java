/*
 * Lists the user's local works in a RecyclerView and drives copy, delete, rename, cloud upload,
 * commit, download and share actions on them. Each rebuild of mDatas puts an isAddProject
 * placeholder at index 0, so works start at index 1 and checkEmtpy treats a size above 1 as having
 * works. Item callbacks do file or network work on ThreadPoolUtil or plain threads, then send a
 * Message whose `what` code selects a branch of the main-thread handler; that branch edits mDatas
 * and notifies mAdapter. EventBus subscribers react to download, upload, delete, works and refresh
 * events, and most of them find rows by cover path through getPositionByPath.
 * AppConstants.HAS_BCM_DOWNLOAD is a shared flag that limits the app to one work download at a
 * time.
 */
package com.melberix.lunar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.creativestore.bean.MetaVO;
import com.melberix.creativestore.bean.WorksEvent;
import com.melberix.interact_video.utils.NetworkUtils;
import com.melberix.lunar.MainActivityV2;
import com.melberix.lunar.activity.NewBcmActivityV2;
import com.melberix.lunar.activity.ShareProductActivity;
import com.melberix.lunar.bean.CommitWorkResult;
import com.melberix.lunar.bean.CourseRecord;
import com.melberix.lunar.bean.CourseRecordReq;
import com.melberix.lunar.bean.CreateData;
import com.melberix.lunar.bean.GetMiaoCodeRequest;
import com.melberix.lunar.bean.GetMiaoCodeResponse;
import com.melberix.lunar.bean.InteractiveVideoRecord;
import com.melberix.lunar.bean.UpdateCourseDetailEV;
import com.melberix.lunar.bean.WorkCommitInfo;
import com.melberix.lunar.bean.WorkDetailInfo;
import com.melberix.lunar.delegates.CreateItemDelegate;
import com.melberix.lunar.delegates.CreateProjectDelegate;
import com.melberix.lunar.dialog.CustomDialogTypeOne;
import com.melberix.lunar.dialog.LoadingDialog;
import com.melberix.lunar.event.BackHeaderEV;
import com.melberix.lunar.event.DeleteBcmEvent;
import com.melberix.lunar.event.DownloadBcmEvent;
import com.melberix.lunar.event.DownloadBcmResult;
import com.melberix.lunar.event.InstallPermissionResult;
import com.melberix.lunar.event.MineTabEvent;
import com.melberix.lunar.event.RefreshEvent;
import com.melberix.lunar.event.UpdateWorkInfoEvents;
import com.melberix.lunar.event.UploadBcmEvent;
import com.melberix.lunar.hook.PrivacyProxyCall;
import com.melberix.lunar.http.DiscoveryFragmentNetUtil;
import com.melberix.lunar.http.DiscoveryNetUtil;
import com.melberix.lunar.http.LocalNetCallBackV2;
import com.melberix.lunar.listener.BcmDownloadCallBack;
import com.melberix.lunar.listener.UploadCallBack;
import com.melberix.lunar.pop.EditTextBottomPop;
import com.melberix.lunar.retro2.CommonService;
import com.melberix.lunar.retro2.response.CommonSubcriber;
import com.melberix.lunar.retro2.scheduler.ThreadScheduler;
import com.melberix.lunar.sdk.stat.CmHelper;
import com.melberix.lunar.sensor.UploadSensor;
import com.melberix.lunar.util.AppConstants;
import com.melberix.lunar.util.BcmHelperV2;
import com.melberix.lunar.util.CallUtil;
import com.melberix.lunar.util.MelbeRixHelper;
import com.melberix.lunar.util.CompatUtilKt;
import com.melberix.lunar.util.EditTextExtKt;
import com.melberix.lunar.util.RxToastKt;
import com.melberix.lunar.util.StringUtil;
import com.melberix.lunar.util.ToastUtil;
import com.melberix.lunar.view.GenerateMiaoCodeDialog;
import com.melberix.lunar.view.LoadView2;
import com.melberix.lunar.view.WrapLinearLayoutmanager;
import com.melberix.lunarb2c.R;
import com.prinetia.xzz.BaseFragment;
import com.prinetia.xzz.adapter.rv.RVBaseAdapter;
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder;
import com.prinetia.xzz.http.RetrofitManager;
import com.prinetia.xzz.utils.FileUtil;
import com.prinetia.xzz.utils.HandlerUtil;
import com.prinetia.xzz.utils.NetworkHelper;
import com.prinetia.xzz.utils.ThreadPoolUtil;
import com.lxj.xpopup.XPopup;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Discription: 创作
 */
public class CreateFragment extends BaseFragment {
    public String[] permissions = CompatUtilKt.buildImagePermissions();

    private RVBaseAdapter<Object> mAdapter;
    /**
     * Backing list that mAdapter renders directly, so the UI changes only by editing this list and
     * then calling a notify method. In the shown code, entries are CreateData, with the
     * isAddProject placeholder first after a rebuild.
     */
    private List<Object> mDatas;
    private CreateItemDelegate mDelegate;
    private WrapLinearLayoutmanager mLayoutManager;
    private Context mContext;
    /**
     * Read from the fragment arguments in onCreate. When true, init shows the list without loading
     * works, and onDownloadBcmResult ignores every result.
     */
    private boolean needFilt;
    RecyclerView rvContainer;
    LoadView2 mLoadView; // 加载动画控件
    /**
     * Handler cases 8 and 9 switch this dialog between views with showByType.
     */
    private GenerateMiaoCodeDialog mGenerateMiaoCodeDialog;
    private DiscoveryFragmentNetUtil discoveryNetUtil;

    private LoadingDialog mDialog;

    /**
     * Row whose delete-confirmation overlay is open. Starting a drag, or dismissDeleteHolder,
     * restores that row and clears this field.
     */
    private RVBaseViewHolder deleteHolder;

    private CommonService commonService;
    /**
     * Race flag between the one-second timer in onEnter and the work-detail request. Whichever
     * finishes first clears the flag and acts; the later one sees false and does nothing.
     */
    private boolean hasEnterTimeOut;
    /**
     * Every background result returns to this main-thread handler as a Message. After the switch,
     * checkEmtpy runs once more, except in branches that return early.
     */
    private HandlerUtil<BaseFragment> handler = new HandlerUtil<>(this, new HandlerUtil.HandleBack() {
        @Override
        public void handleMessage(Message msg) {
            // The loading view is hidden for every message, before the case is even examined.
            mLoadView.hide();
            switch (msg.what) {
                // Copy finished: msg.obj is the new copy, or null when BcmHelperV2.copyBcm failed.
                case 1:
                    dismissDialog();
                    CreateData createData = (CreateData) msg.obj;
                    if (createData == null) {
                        RxToastKt.toastError("作品复制异常，请检查该作品");
                        return;
                    }
                    // add2First places the copy before the first real work, so msg.arg1 (the
                    // source position) is not used here.
                    add2First(createData);
                    // With the placeholder and two works, the copy lands at index 1, and rows from
                    // 1 through 3 rebind.
                    int index = mDatas.indexOf(createData);

                    // Every MineTabEvent in this class carries mDatas.size(), which includes the
                    // placeholder row.
                    EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                    // 复制成功
                    mAdapter.notifyItemInserted(index);
                    mAdapter.notifyItemRangeChanged(index, mDatas.size());

                    rvContainer.smoothScrollToPosition(index);
                    break;
                // Delete finished: msg.obj is the deleted work, or null when BcmHelperV2.deleteBcm
                // returned false. The loading dialog closes 300 ms later.
                case 2:
                    // 删除完成
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 300);
                    if (msg.obj == null) {
                        // 删除失败
                        checkEmtpy();
                        return;
                    }

                    CreateData data = (CreateData) msg.obj;
                    // The row is found again by cover path rather than by a stored position,
                    // because earlier inserts or removals may have shifted it.
                    int deletePosition = getPositionByPath(data.coverPath);
                    try {
                        // The work is no longer in the list, so the whole list is reloaded from
                        // disk instead.
                        if (deletePosition == -1) {
                            refresh();
                            return;
                        }
                        mDatas.remove(deletePosition);
                        EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                        mAdapter.notifyItemRemoved(deletePosition);
                        // Rows after the removed index have new positions, so they are rebound
                        // from that index to the end.
                        mAdapter.notifyItemRangeChanged(deletePosition, mDatas.size() - deletePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Upload succeeded. The list may hold a different instance than msg.obj, so the
                // status and new work_id are copied onto the list's own object before it is
                // persisted.
                case 3:
                    // 上传作品成功
                    CreateData newData = (CreateData) msg.obj;
                    int updatePosition = getPositionByPath(newData.coverPath);
                    if (updatePosition == -1) {
                        refresh();
                        return;
                    }
                    Object object = mDatas.get(updatePosition);
                    if (object instanceof CreateData) {
                        CreateData oldData = (CreateData) object;
                        oldData.uploadStatus = newData.uploadStatus;
                        oldData.work_id = newData.work_id;
                        mAdapter.notifyItemChanged(updatePosition);
                        BcmHelperV2.updatePublishStatus(newData);
                    }
                    break;
                // Upload failed. The callback has already set uploadStatus to 1 on msg.obj before
                // sending, so this case only redraws the row and persists the status.
                case 4:
                    // 上传作品失败
                    int failPosition = getPositionByPath(((CreateData) msg.obj).coverPath);
                    if (failPosition == -1) {
                        refresh();
                        return;
                    }
                    mAdapter.notifyItemChanged(failPosition);
                    BcmHelperV2.updatePublishStatus((CreateData) msg.obj);
                    break;
                // A works event rebuilds the list synchronously on the main thread from
                // BcmHelperV2.getBcms(true), then looks for the work the event refers to.
                case 5:
                    // 会导致重新加载数据的操作
                    WorksEvent event = (WorksEvent) msg.obj;
                    if (event != null) {
                        mDatas.clear();
                        CreateData createData1 = new CreateData();
                        createData1.isAddProject = true;
                        mDatas.add(createData1);
                        mDatas.addAll(BcmHelperV2.getBcms(true));
                        EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                        int newDataPosition = -1;
                        CreateData workCreateData = null;
                        // The match uses the path without its extension. A cover "/w/a.cover"
                        // gives "/w/a", and a destination "/w/a.bcm" gives the same "/w/a", so
                        // they match. The loop stops at the first match.
                        for (int i = 0; i < mDatas.size(); i++) {
                            Object item = mDatas.get(i);
                            if (item instanceof CreateData) {
                                CreateData itemData = (CreateData) item;
                                if (!itemData.isAddProject && !TextUtils.isEmpty(itemData.coverPath) &&
                                        !TextUtils.isEmpty(event.desDirPath) && itemData.coverPath.split("\\.cover")[0].equals(event.desDirPath.split("\\.bcm")[0])) {
                                    workCreateData = itemData;
                                    newDataPosition = i;
                                    break;
                                }
                            }
                        }

                        // onWorksEvent sends arg1 0, which handles a finished create or edit. Any
                        // other arg1 takes the upload branch below.
                        if (msg.arg1 == 0) {
                            // 处理新建或者编辑成功创建好的作品
                            if (event.type == 2) {
                                if (newDataPosition != -1) {
                                    BcmHelperV2.deleteBcm(workCreateData);
                                    mDatas.remove(newDataPosition);
                                    mAdapter.notifyDataSetChanged();
                                    EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                                }

                                checkEmtpy();
                                return;
                            }

                            // No matching work: the freshly rebuilt list is simply shown.
                            if (newDataPosition == -1 || workCreateData == null) {
                                afterLoadData();
                            } else {
                                // The matched work is marked upload status 1 and download status
                                // 2, persisted, moved to the first work slot, and scrolled to.
                                workCreateData.uploadStatus = 1;
                                workCreateData.downloadStatus = 2;
                                BcmHelperV2.updatePublishStatus(workCreateData);
                                mDatas.remove(newDataPosition);
                                add2First(workCreateData);
                                mAdapter.notifyDataSetChanged();
                                rvContainer.smoothScrollToPosition(0);
                                afterLoadData();
                            }
                            return;
                        } else {
                            // When no work matched the event, the first real work in the list is
                            // used instead.
                            if (workCreateData == null) {
                                workCreateData = findFirstCreateData();
                            }
                            // 上传中
                            workCreateData.uploadStatus = 3;
                            // Index 1 is the first slot after the placeholder, which is where
                            // add2First puts the moved work.
                            int removePosition = 1;
                            if (newDataPosition != -1) {
                                mDatas.remove(newDataPosition);
                                add2First(workCreateData);
                                mAdapter.notifyItemMoved(newDataPosition, removePosition);
                            }
                            mAdapter.notifyDataSetChanged();
                            rvContainer.smoothScrollToPosition(removePosition);
                            final CreateData finalData = workCreateData;
                            // Upload runs on the pool thread. Every callback sets uploadStatus and
                            // sends case 3 (success) or case 4 (any failure). It also posts an
                            // UploadBcmEvent, which this fragment's onUploadBcmEvent receives as
                            // well.
                            ThreadPoolUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    BcmHelperV2.updatePublishStatus(finalData);
                                    // The second argument is 2 for a work already published
                                    // (publishStatus 2), and 1 otherwise.
                                    BcmHelperV2.uploadBcm(finalData, finalData.publishStatus == 2 ? 2 : 1, new UploadCallBack() {
                                        @Override
                                        public void onSuccess(String newWorkId, String workName, String wokDes) {
                                            finalData.work_id = newWorkId;
                                            finalData.uploadStatus = 2;
                                            Message message = new Message();
                                            message.what = 3;
                                            message.obj = finalData;
                                            handler.sendMessage(message);
                                            EventBus.getDefault().post(new UploadBcmEvent(finalData));
                                        }

                                        @Override
                                        public void onError(String code) {
                                            finalData.uploadStatus = 1;
                                            Message message = new Message();
                                            message.what = 4;
                                            message.obj = finalData;
                                            handler.sendMessage(message);
                                            EventBus.getDefault().post(new UploadBcmEvent(finalData));
                                        }

                                        @Override
                                        public void onIlleagal() {
                                            finalData.uploadStatus = 1;
                                            Message message = new Message();
                                            message.what = 4;
                                            message.obj = finalData;
                                            handler.sendMessage(message);
                                            EventBus.getDefault().post(new UploadBcmEvent(finalData));
                                        }

                                        @Override
                                        public void needUpdate(String msg) {
                                            finalData.uploadStatus = 1;
                                            Message message = new Message();
                                            message.what = 4;
                                            message.obj = finalData;
                                            handler.sendMessage(message);
                                            EventBus.getDefault().post(new UploadBcmEvent(finalData));
                                        }
                                    });
                                }
                            });
                        }
                    }
                    break;
                // Sent by onCommitWork after its upload succeeds. The row is redrawn, then
                // commitWork sends the commit request with the row's current index.
                case 6:
                    // 上传成功后提交作品
                    int postionCommit = getPositionByPath(((CreateData) msg.obj).coverPath);
                    if (postionCommit == -1) {
                        dismissDialog();
                        refresh();
                        return;
                    }
                    mAdapter.notifyItemChanged(postionCommit);
                    commitWork((CreateData) msg.obj, postionCommit);
                    break;
                // Commit failed: sent by the 30-second watchdog in onCommitWork or by any of its
                // upload failure callbacks.
                case 7:
                    // 作品提交失败
                    dismissDialog();
                    RxToastKt.toastError("提交失败，请检查网络后再试");
                    break;
                // MiaoCode response arrived. Tapping the dialog action copies a share text that
                // wraps the token between "$&" and "&$" to the clipboard through PrivacyProxyCall.
                // The token is also recorded in AppConstants.GENERATE_MIAOCODE.
                case 8:
                    mGenerateMiaoCodeDialog.showByType(2);
                    final GetMiaoCodeResponse res = (GetMiaoCodeResponse) msg.obj;
                    mGenerateMiaoCodeDialog.setGenerateMiaoCodeCallback(new GenerateMiaoCodeDialog.GenerateMiaoCodeCallback() {
                        @Override
                        public void goParse() {
                            RxToastKt.toastSuccess("喵口令已粘贴成功");
                            mGenerateMiaoCodeDialog.dismiss();
                            ClipboardManager cmb = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", "【喵口令】快看看我的作品[" + res.getName() + "]吧，复制这段文本，打开探月校园版即可浏览，内容为:$&" + res.getToken() + "&$");
                            PrivacyProxyCall.Proxy.setPrimaryClip(cmb, mClipData);
                            AppConstants.GENERATE_MIAOCODE.add(res.getToken());
                        }
                    });
                    break;
                // generateMiaoCode sends its errors without setting arg1, so those always show
                // view type 3. Only arg1 1 selects type 6.
                case 9:
                    if (msg.arg1 == 1) {
                        mGenerateMiaoCodeDialog.showByType(6);
                    } else {
                        mGenerateMiaoCodeDialog.showByType(3);
                    }
                    break;
                // Redraws the row given in arg1, then requests a MiaoCode for the work in msg.obj.
                case 10:
                    mAdapter.notifyItemChanged(msg.arg1);
                    generateMiaoCode((CreateData) msg.obj);
                    break;
                // Sent by the 30-second upload watchdog in onUpload after it cancels the upload
                // and resets the status to 1.
                case 11:
                    int position = getPositionByPath(((CreateData) msg.obj).coverPath);
                    if (position == -1) {
                        refresh();
                        return;
                    }

                    mAdapter.notifyItemChanged(position);
                    break;
                // Sent by sendErrorMessage after it marks the work unpublished. The row is redrawn
                // and the user is told the work has been unpublished.
                case 12:
                    int sharePosition = getPositionByPath(((CreateData) msg.obj).coverPath);
                    if (sharePosition == -1) {
                        refresh();
                        return;
                    }
                    RxToastKt.toastError("该作品已取消发布了哦～");
                    mAdapter.notifyItemChanged(sharePosition);
                    break;
                default:
                    checkEmtpy();
                    break;
            }
            checkEmtpy();

        }
    });


    /**
     * Stores needFilt in the argument Bundle, so the value survives the fragment being recreated
     * from its arguments.
     */
    public static CreateFragment newInstance(boolean needFilt) {
        Bundle args = new Bundle();
        CreateFragment fragment = new CreateFragment();
        args.putBoolean("needFilt", needFilt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonService = RetrofitManager.get().create(CommonService.class);
        Bundle bandle = getArguments();
        if (bandle != null) {
            needFilt = bandle.getBoolean("needFilt");
        }

        EventBus.getDefault().register(this);
        discoveryNetUtil = new DiscoveryFragmentNetUtil(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        init();
        new NewBcmActivityV2();
        AppConstants.FIRST_ENTER = false;
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_create;
    }

    private void initView() {
        // Both views are looked up through the activity, not the fragment root, so these ids must
        // already be in the activity's view hierarchy at this point.
        rvContainer = getActivity().findViewById(R.id.rvContainer);
        mLoadView = getActivity().findViewById(R.id.createLoadView);
    }


    /**
     * Removing queued handler messages and runnables stops results that are already queued from
     * touching views after destruction.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (discoveryNetUtil != null) {
            discoveryNetUtil.dispose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    private void init() {
        initAdapter();
        if (needFilt) {
            afterLoadData();
        } else {
            // 重新加载数据
            reloadData();
        }
    }

    /**
     * The placeholder goes in first and the rest of the list is filled asynchronously. The stream
     * is bound to the fragment lifecycle through bindRxLifeCycle.
     */
    private void reloadData() {
        mLoadView.showLoading();
        mDatas.clear();
        CreateData createData = new CreateData();
        createData.isAddProject = true;
        mDatas.add(createData);
        // Works are read inside the emitter and appended to mDatas in the subscriber, but the
        // adapter is not notified until afterLoadData runs.
        Observable.create((ObservableOnSubscribe<List<CreateData>>) emitter -> {
            emitter.onNext(BcmHelperV2.getBcms(true));
        }).compose(ThreadScheduler.compose()).compose(bindRxLifeCycle()).subscribe(s -> {
            mDatas.addAll(s);
            mLoadView.hide();
            // 有作品id时，先检查违规作品
            Set<Long> sets = BcmHelperV2.totalIds;
            // When BcmHelperV2.totalIds holds any server ids, the list is shown only after
            // getInvalidData has asked the server about them. Otherwise it is shown at once.
            if (sets != null && sets.size() > 0) {
                getInvalidData(BcmHelperV2.totalIds);
            } else {
                EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                afterLoadData();
            }
        });
    }

    /**
     * 处理作品给的回调
     */
    private void initAdapter() {
        // mAdapter wraps mDatas itself, not a copy. Two delegates are registered below:
        // CreateProjectDelegate and the CreateItemDelegate built here.
        mDatas = new ArrayList<>();
        mAdapter = new RVBaseAdapter<>(getContext(), mDatas);

        mDelegate = new CreateItemDelegate(new CreateItemDelegate.CreateCallBack() {
            @Override
            public void onEnter(RVBaseViewHolder holder, final CreateData data, int position) {
                if (data.template_type == 2) {
                    Map<String, String> propMap = new HashMap<>();
                    propMap.put("term_id", data.term_id + "");
                    propMap.put("course_id", data.template_id + "");
                    propMap.put("study_state", data.reviewState + "");
                    CmHelper.INSTANCE.sendClickEventWithParam(mContext, "我的作品", "点击作品卡片", propMap);
                } else {
                    CmHelper.INSTANCE.sendClickEvent(mContext, "我的作品", "点击作品卡片");
                }

                // Taps are ignored while the row shows its delete-confirmation or cloud-upload
                // overlay.
                if (holder.getVisible(R.id.remove_container) || holder.getVisible(R.id.cloud_upload_container)) {
                    return;
                }

                if (rvContainer.isAnimating()) {
                    //如果是删除动画中，不响应点击事件
                    return;
                }

                // For a published work with an id, while online, the cloud version is checked
                // first. If the check answers within 1000 ms, its callback decides; otherwise the
                // timer enters the local copy. Example: an answer at 400 ms wins, because
                // hasEnterTimeout clears the flag and the timer later finds it false. An answer at
                // 1500 ms is dropped, because the timer already entered and cleared the flag.
                hasEnterTimeOut = true;
                if (NetworkHelper.isConnect(getActivity()) && !TextUtils.isEmpty(data.work_id) && data.publishStatus == 2) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hasEnterTimeOut) {
                                hasEnterTimeOut = false;
                                enter(data);
                            }
                        }
                    }, 1000);
                    // work_id must parse as a long here; the surrounding check only guarantees
                    // that it is not empty.
                    long worksId = Long.parseLong(data.work_id);
                    new DiscoveryNetUtil().getWorkDetail(worksId, new LocalNetCallBackV2<WorkDetailInfo>() {
                        @Override
                        public void onSuc(final WorkDetailInfo response) {
                            if (hasEnterTimeout()) return;
                            // When the cloud bcm_url equals the local one, the local copy is
                            // current and is opened. Otherwise the user chooses between opening
                            // the local copy and downloading the cloud version.
                            if (response.getBcm_url().equals(data.bcm_url)) {
                                enter(data);
                            } else {
                                final CustomDialogTypeOne customDialogTypeOne = new CustomDialogTypeOne(getActivity())
                                        .leftBtnStr("不了").rightBtnStr("更新").titleStr("").contentStr("该作品在云端有更新的版本，是否下载最新版本进行编辑？");
                                customDialogTypeOne.setRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialogTypeOne.dismiss();
                                        // When BcmHelperV2.showDownloadAppDialog returns true for
                                        // the cloud version, the update is abandoned.
                                        if (BcmHelperV2.showDownloadAppDialog(response.getBcm_version(), getActivity())) {
                                            return;
                                        }
                                        updateBcm(response);
                                    }
                                });
                                customDialogTypeOne.setLeftClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialogTypeOne.dismiss();
                                        enter(data);
                                    }
                                });
                                customDialogTypeOne.show();
                            }
                        }

                        @Override
                        public void onErr(String code, String msg) {
                            if (hasEnterTimeout()) return;
                            // On error code 40101002, the work is marked unpublished
                            // (publishStatus 1) and persisted, and then it is opened anyway.
                            if (code.equals("40101002")) {
                                data.publishStatus = 1;
                                BcmHelperV2.updatePublishStatus(data);
                            }
                            enter(data);
                        }

                        @Override
                        public void onNetError() {
                            if (hasEnterTimeout()) return;
                            enter(data);
                        }
                    });
                } else {
                    enter(data);
                }
            }

            @Override
            public void onRename(RVBaseViewHolder holder, final CreateData data, final int position) {
                // 修改作品的名称
                if (data.template_type == 2) {
                    return;
                }

                if (position < 1) {
                    return;
                }

                showRenameDialog(position);
            }

            @Override
            public void onUpload(RVBaseViewHolder holder, final CreateData data, final int position) {
                // 开始云备份
                if (!NetworkHelper.isConnect(getActivity())) {
                    RxToastKt.toastError("网络不可用，请检查网络设置");
                    return;
                }

                data.uploadStatus = 3;

                mAdapter.notifyItemChanged(position);
                BcmHelperV2.updatePublishStatus(data);
                ThreadPoolUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // Watchdog: if no callback has moved the status to 1 or 2 within 30
                        // seconds, the upload is cancelled by cover path, reset to 1, and reported
                        // as case 11.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (data.uploadStatus == 2 || data.uploadStatus == 1) {
                                    return;
                                }

                                // 上传超时，取消上传
                                CallUtil.cancelUploadById(data.coverPath);
                                data.uploadStatus = 1;
                                Message message = new Message();
                                message.what = 11;
                                message.obj = data;
                                handler.sendMessage(message);
                                EventBus.getDefault().post(new UploadBcmEvent(data, position));
                            }
                        }, 30000);
                        // A backup keeps the existing work URL, unlike onCommitWork, which sets
                        // resetWorkUrl to true.
                        data.resetWorkUrl = false;
                        BcmHelperV2.uploadBcm(data, data.publishStatus == 2 ? 2 : 1, new UploadCallBack() {
                            @Override
                            public void onSuccess(String newWorkId, String workName, String wokDes) {
                                data.work_id = newWorkId;
                                data.uploadStatus = 2;
                                Message message = new Message();
                                message.what = 3;
                                message.obj = data;
                                handler.sendMessage(message);
                                EventBus.getDefault().post(new UploadBcmEvent(data, position));
                            }

                            @Override
                            public void onError(String code) {
                                // Error code 40101005 goes through sendErrorMessage and case 12.
                                // Every other error resets the status to 1 and takes case 4.
                                if (code.equals("40101005")) {
                                    sendErrorMessage(data);
                                } else {
                                    Message message = new Message();
                                    data.uploadStatus = 1;
                                    message.what = 4;
                                    message.obj = data;
                                    handler.sendMessage(message);
                                    EventBus.getDefault().post(new UploadBcmEvent(data, position));
                                }
                            }

                            @Override
                            public void onIlleagal() {
                                Message message = new Message();
                                data.uploadStatus = 1;
                                message.what = 4;
                                message.obj = data;
                                handler.sendMessage(message);
                                EventBus.getDefault().post(new UploadBcmEvent(data, position));
                            }

                            @Override
                            public void needUpdate(String msg) {
                                Message message = new Message();
                                data.uploadStatus = 1;
                                message.what = 4;
                                message.obj = data;
                                handler.sendMessage(message);
                                EventBus.getDefault().post(new UploadBcmEvent(data, position));
                            }
                        });
                    }
                });
            }

            @Override
            public void onCopy(RVBaseViewHolder holder, final CreateData data, final int position) {
                showLoadingDialog("正在复制...");
                // 复制作品
                ThreadPoolUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CreateData newData = BcmHelperV2.copyBcm(data);
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = newData;
                        message.arg1 = position;
                        handler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onDelete(RVBaseViewHolder holder, final CreateData data) {
                // 删除作品
                deleteHolder = holder;
                holder.setVisible(R.id.remove_container, true);
                holder.getImageView(R.id.works_cover_iv).setAlpha(100);
                // The warning differs for works that are not uploaded (uploadStatus other than 2),
                // because deleting them removes the only copy.
                if (data.uploadStatus == 2) {
                    holder.setText(R.id.remove_remind, "确定删除该作品吗？");
                } else {
                    holder.setText(R.id.remove_remind, "本作品未上传云端备份，确定要彻底删除吗？");
                }
                AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.common_in_right);
                animationSet.setDuration(200);
                animationSet.setFillAfter(false);
                holder.getView(R.id.remove_container).startAnimation(animationSet);

                AnimationSet outAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.create_delte_exit_left);
                outAnim.setDuration(200);
                outAnim.setFillAfter(false);
                outAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.setVisible(R.id.normal_container, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.getView(R.id.normal_container_anim).startAnimation(outAnim);
            }

            @Override
            public void onCancelDelete(RVBaseViewHolder holder, CreateData data) {
                // 删除作品时，关闭删除弹窗
                holder.setVisible(R.id.normal_container, true);
                holder.getImageView(R.id.works_cover_iv).setAlpha(255);
                deleteHolder = null;

                // The edit-name icon is shown again only for works that are not published.
                if (data.publishStatus != 2) {
                    holder.setVisible(R.id.iv_edit_name, true);
                }
                new Handler().removeCallbacksAndMessages(null);
                AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.common_exit_right);
                animationSet.setDuration(200);
                animationSet.setFillAfter(false);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.setVisible(R.id.remove_container, false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                holder.getView(R.id.remove_container).startAnimation(animationSet);


                AnimationSet outAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.create_delte_in_left);
                outAnim.setDuration(200);
                outAnim.setFillAfter(false);
                holder.getView(R.id.normal_container_anim).startAnimation(outAnim);
            }

            @Override
            public void onConfirmDelete(RVBaseViewHolder holder, final CreateData data, final int position) {
                // 确定删除作品

                showLoadingDialog("正在删除...");

                ThreadPoolUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        final boolean success = BcmHelperV2.deleteBcm(data);

                        Message message = new Message();
                        message.what = 2;
                        if (success) {
                            message.obj = data;
                        } else {
                            message.obj = null;
                        }

                        handler.sendMessage(message);
                    }
                });
            }

            @Override
            public void onDismissDeleteHolder(RVBaseViewHolder holder, CreateData data, int position) {
                dismissDeleteHolder();
            }

            @Override
            public void onShare(RVBaseViewHolder holder, CreateData data, int position) {
                if (data.template_type == 2) {
                    Map<String, String> propMap = new HashMap<>();
                    propMap.put("term_id", data.term_id + "");
                    propMap.put("course_id", data.template_id + "");
                    propMap.put("study_state", data.reviewState + "");
                    CmHelper.INSTANCE.sendClickEventWithParam(mContext, "我的作品", "点击分享作品", propMap);
                } else {
                    CmHelper.INSTANCE.sendClickEvent(mContext, "我的作品", "点击分享作品");
                }
                if (!NetworkHelper.isConnect(getContext())) {
                    ToastUtil.showNetErrorToast(getContext());
                    return;
                }
                CmHelper.INSTANCE.sendShareEntranceClick(getContext(), "1", data.template_id);
                ShareProductActivity.startActivity(getContext(), data, position);
            }

            @Override
            public void onContinueDownload(RVBaseViewHolder holder, CreateData data, int position) {
                // 下载作品
                if (data.downloadStatus != 3) {
                    return;
                }

                if (!NetworkHelper.isConnect(getActivity())) {
                    ToastUtil.showNetErrorToast(getContext());
                    return;
                }

                // Only one work downloads at a time across the app. The flag is set here and
                // cleared in both download callbacks.
                if (AppConstants.HAS_BCM_DOWNLOAD) {
                    RxToastKt.toastError(R.string.tip_download_multiple_works);
                    return;
                }

                AppConstants.HAS_BCM_DOWNLOAD = true;

                new Thread() {
                    @Override
                    public void run() {
                        // Status 1 is set and broadcast before the transfer starts, so subscribers
                        // can show the work as downloading. Both outcomes are posted as a
                        // DownloadBcmResult, which onDownloadBcmResult handles.
                        data.downloadStatus = 1;
                        EventBus.getDefault().post(new DownloadBcmResult(data));
                        BcmHelperV2.continueDownload(data, null, new BcmDownloadCallBack() {
                            @Override
                            public void onSuccess(CreateData createData) {
                                AppConstants.HAS_BCM_DOWNLOAD = false;
                                EventBus.getDefault().post(new DownloadBcmResult(createData, position, 1, 2));
                            }

                            @Override
                            public void onError(String msg) {
                                AppConstants.HAS_BCM_DOWNLOAD = false;
                                EventBus.getDefault().post(new DownloadBcmResult(data, position, 2, 2));
                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onCancelDownload(RVBaseViewHolder holder, final CreateData data, final int position) {
                // 点击取消下载，删除本地对应的作品
                if (data.downloadStatus == 1) {
                    CallUtil.cancelDownloadById(data.work_id);
                }

                new Thread() {
                    @Override
                    public void run() {
                        boolean deleteSuccess = BcmHelperV2.deleteBcm(data);
                        if (deleteSuccess) {
                            // This count is taken on the background thread before case 2 removes
                            // the row, so it still includes the deleted work.
                            EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));

                            Message message = new Message();
                            message.obj = data;
                            message.what = 2;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        }
                    }
                }.start();
            }

            @Override
            public void onCommitWork(RVBaseViewHolder holder, final CreateData data, int position) {
                // 提交作品
                Map<String, String> propMap = new HashMap<>();
                propMap.put("term_id", data.term_id + "");
                propMap.put("course_id", data.template_id + "");
                propMap.put("study_state", data.reviewState + "");
                CmHelper.INSTANCE.sendClickEventWithParam(mContext, "我的作品", "点击提交作品", propMap);
                if (!data.isValid) {
                    RxToastKt.toastError("作品为空，现在还不可以提交哦~");
                    return;
                }

                data.uploadStatus = 3;
                showLoadingDialog("正在上传，请稍后...");
                ThreadPoolUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same 30-second watchdog as in onUpload, except that a timeout reports
                        // commit failure (case 7) instead.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (data.uploadStatus == 2 || data.uploadStatus == 1) {
                                    return;
                                }

                                CallUtil.cancelUploadById(data.coverPath);
                                data.uploadStatus = 1;
                                Message message = new Message();
                                message.what = 7;
                                message.obj = data;
                                handler.sendMessage(message);
                                // 提交作品失败
                            }
                        }, 30000);

                        data.resetWorkUrl = true;
                        BcmHelperV2.uploadBcm(data, new UploadCallBack() {
                            @Override
                            public void onSuccess(String newWorkId, String workName, String wokDes) {
                                data.work_id = newWorkId;
                                data.uploadStatus = 2;
                                Message message = new Message();
                                message.what = 6;
                                message.obj = data;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onError(String msg) {
                                Message message = new Message();
                                data.uploadStatus = 1;
                                message.what = 7;
                                message.obj = data;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onIlleagal() {
                                Message message = new Message();
                                data.uploadStatus = 1;
                                message.what = 7;
                                message.obj = data;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void needUpdate(String msg) {
                                Message message = new Message();
                                data.uploadStatus = 1;
                                message.what = 7;
                                message.obj = data;
                                handler.sendMessage(message);
                            }
                        });
                    }
                });

            }

        });
        // The placeholder and the work rows use different delegates, but both render items from
        // the same mDatas list.
        mAdapter.addItemViewDelegate(new CreateProjectDelegate());
        mAdapter.addItemViewDelegate(mDelegate);

        mLayoutManager = new WrapLinearLayoutmanager(getContext());
        rvContainer.setLayoutManager(mLayoutManager);
        rvContainer.setAdapter(mAdapter);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        rvContainer.setItemAnimator(animator);
        // Starting a drag closes any open delete confirmation, so the overlay does not scroll away
        // with a stale row.
        rvContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 滑动的时候，取消删除状态
                    dismissDeleteHolder();
                }
            }
        });

        // The empty-state action creates a new work, and then posts a RefreshEvent, which
        // onRefreshEvent here handles by reloading the list.
        mLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BcmHelperV2.create(v.getContext());
                EventBus.getDefault().post(new RefreshEvent());
            }
        }, com.melberix.lunarb2c.R.id.ftv_action);
    }

    /**
     * Builds the adapter on first use when called before initAdapter, then redraws everything and
     * updates the empty state.
     */
    private void afterLoadData() {
        if (mAdapter == null) {
            initAdapter();
        }
        mAdapter.notifyDataSetChanged();
        checkEmtpy();
    }

    /**
     * Size 1 means only the placeholder is present, so the empty view shows. With at least one
     * work, the host activity is asked to select fragment 0; an exception from that cast or call
     * is caught and printed.
     */
    private void checkEmtpy() {
        if (mDatas.size() > 1) {
            mLoadView.hide();
            try {
                ((MainActivityV2) requireActivity()).selectFragment(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mLoadView.showEmpty(true);
        }
    }


    /**
     * 获取无效数据，也就是哪些作品违规了
     */
    private void getInvalidData(Set<Long> sets) {
        discoveryNetUtil.checkWork(sets, new LocalNetCallBackV2<List<Long>>() {
            @Override
            public void onSuc(List<Long> response) {
                if (response != null && response.size() > 0) {
                    int sizeBefore = mDatas.size();
                    // 在查询回调中，发现作品有删除的情况，删除作品
                    for (int i = mDatas.size() - 1; i >= 0; i--) {
                        Object object = mDatas.get(i);
                        if (object instanceof CreateData) {
                            CreateData data = (CreateData) object;
                            if (data.isAddProject) {
                                continue;
                            }

                            // A row goes when its own work_id is in the response. A row without a
                            // listed id goes when its parent_id is listed. Example: with response
                            // [7], a work with id 7 is removed, a work with id 9 and parent 7 is
                            // removed, and a work with no id and no parent stays.
                            if (TextUtils.isEmpty(data.work_id) || !response.contains(Long.parseLong(data.work_id))) {
                                if (data.parent_id != null && response.contains(data.parent_id)) {
                                    mDatas.remove(i);
                                    BcmHelperV2.deleteBcm(data);
                                }
                                continue;
                            }
                            mDatas.remove(i);
                            BcmHelperV2.deleteBcm(data);
                        }
                    }
                    // The toast appears only when at least one row was actually removed.
                    if (mDatas.size() < sizeBefore) {
                        RxToastKt.toastError("监测到违规作品，系统已自动删除");
                    }
                }
                EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                afterLoadData();
            }

            @Override
            public void onErr(String code, String msg) {
                EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                afterLoadData();
            }

            @Override
            public void onNetError() {
                EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                afterLoadData();
            }
        });
    }

    /**
     * Closes the open delete overlay at once, without animation. Nothing happens when no row is
     * open.
     */
    private void dismissDeleteHolder() {
        if (deleteHolder != null) {
            deleteHolder.setVisible(R.id.remove_container, false);
            deleteHolder.setVisible(R.id.normal_container, true);
            deleteHolder.getImageView(R.id.works_cover_iv).setAlpha(255);
            deleteHolder = null;
        }
    }

    /**
     * Each call first makes the window touchable again. It returns false and claims the turn when
     * the one-second timer has not fired yet, and returns true when the timer has already entered
     * the work.
     */
    private boolean hasEnterTimeout() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (hasEnterTimeOut) {
            hasEnterTimeOut = false;
            return false;
        }
        return true;
    }

    /**
     * 进入作品
     */
    private void enter(CreateData data) {
        WorksEvent event = new WorksEvent();
        if (data.isMould) {
            event.type = 2;
            event.name = BcmHelperV2.getName(data.worksName, 1);
            event.desDirPath = BcmHelperV2.createNewPath();
        } else {
            event.type = 1;
            event.name = data.worksName;
        }

        event.setLandscapeStage(data.isLandscape);
        event.havePublished = data.publishStatus == 2;
        event.havePublishStatus = data.have_published_status;
        event.workId = data.work_id;
        // The project file sits next to the cover: the cover-path prefix plus ".bcm" gives, for
        // example, "/w/a.bcm" for "/w/a.cover".
        event.srcPath = BcmHelperV2.getPrefixPart(data.coverPath) + ".bcm";
        // Only the first material URL is passed on; the value is an empty string when the list is
        // null or empty.
        event.materialsUrl = (data.material_urls != null && !data.material_urls.isEmpty()) ? data.material_urls.get(0) : "";

        BcmHelperV2.enter(getContext(), event);
    }

    /**
     * Marks the work as not uploaded and unpublished, then lets case 12 redraw it and notify the
     * user.
     */
    private void sendErrorMessage(CreateData data) {
        data.uploadStatus = 1;
        data.publishStatus = 0;

        Message message = new Message();
        message.what = 12;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * Sends the commit for an uploaded course work. work_id must parse as a long, and an empty
     * stepId is sent as an empty string.
     */
    private void commitWork(final CreateData data, final int position) {
        WorkCommitInfo workCommitInfo = new WorkCommitInfo(Long.parseLong(data.work_id), data.term_id, data.template_id, data.linkId,
                TextUtils.isEmpty(data.stepId) ? "" : data.stepId, data.bcm_url, data.worksName,
                CreativeStoreUtils.getInstance().bcmVersion, "2.6.2", data.publishPreview);
        commonService.commitWork(workCommitInfo).compose(ThreadScheduler.compose()).compose(bindRxLifeCycle())
                .retry(4).subscribe(new CommonSubcriber<CommitWorkResult>() {
            @Override
            protected void onSuccess(CommitWorkResult commitWorkResult) {
                UploadSensor.INSTANCE.submitWorkSuccess();
                dismissDialog();
                // On success, the review state is reset to 0 both in memory and in the sibling
                // .meta file; for example, "/w/a.cover" maps to "/w/a.meta".
                data.reviewState = 0;
                mAdapter.notifyItemChanged(position);
                try {
                    uploadRecord(data);
                    MetaVO metaVO = FileUtil.parse(data.coverPath.replace(".cover", ".meta"), MetaVO.class);
                    metaVO.setReviewState(0);
                    FileUtil.writeToFile(data.coverPath.replace(".cover", ".meta"), metaVO.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RxToastKt.toastSuccess("提交作品成功");
            }

            @Override
            protected void onFailure(String code, String msg) {
                UploadSensor.INSTANCE.submitWorkWhenPushWorkIdFailed(msg);
                dismissDialog();
                RxToastKt.toastError("提交失败，请重试");
            }

            @Override
            protected void onNetError(String code, String msg) {
                UploadSensor.INSTANCE.submitWorkWhenPushWorkIdFailed(msg);
                dismissDialog();
                RxToastKt.toastError("提交失败，请重试");
            }
        });
    }

    /**
     * Records course progress only for course works. Names starting with the "挑战-" prefix go
     * straight to the normal step record. Others also post UpdateCourseDetailEV and are routed by
     * courseType: 2 for interactive video, 1 for normal step.
     */
    private void uploadRecord(CreateData workCreateData) {
        if (workCreateData.template_type == 2) {
            if (TextUtils.isEmpty(workCreateData.worksName) || !workCreateData.worksName.startsWith("挑战-")) {
                EventBus.getDefault().post(new UpdateCourseDetailEV(workCreateData.term_id, workCreateData.template_id));
                if (workCreateData.courseType == 2) {
                    uploadInteractRecord(workCreateData);
                } else if (workCreateData.courseType == 1) {
                    uploadNormalStepRecord(workCreateData);
                }
            } else {
                uploadNormalStepRecord(workCreateData);
            }
        }
    }

    /**
     * Sends the interactive-video progress record on the IO scheduler and ignores the result.
     */
    private void uploadInteractRecord(CreateData workCreateData) {
        InteractiveVideoRecord videoRecord = new InteractiveVideoRecord(workCreateData.packageId, workCreateData.term_id,
                workCreateData.template_id, workCreateData.linkId, "", true);
        CommonService commonService = RetrofitManager.get().create(CommonService.class);
        commonService.uploadInteractVideoRecord(videoRecord)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }


    /**
     * Sends one step record built from linkId with the fixed value 6 for the course template. The
     * record is skipped when no network is available, and the result is ignored.
     */
    private void uploadNormalStepRecord(CreateData workCreateData) {
        List<CourseRecord> courseRecords = new ArrayList<>();
        CourseRecord record = new CourseRecord((int) workCreateData.linkId, "", 6);
        courseRecords.add(record);
        CourseRecordReq recordReq = new CourseRecordReq(workCreateData.template_id, courseRecords);
        if (!NetworkUtils.isNetworkAvailable(requireContext())) {
            return;
        }
        RetrofitManager.get().create(CommonService.class).uploadNormalLink(recordReq).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 修改作品名称
     */
    private void showRenameDialog(final int choosePosition) {
        Object object = mDatas.get(choosePosition);

        if (mContext == null) {
            // 防止空指针
            return;
        }
        if (object instanceof CreateData) {
            final CreateData data = (CreateData) object;

            new XPopup.Builder(mContext).autoOpenSoftInput(true)
                    .asCustom(new EditTextBottomPop(mContext).setContent(data.worksName)
                            .setEdHintText("请输入作品名称").setInputFilter(new InputFilter[]{
                                    EditTextExtKt.addFuzzyInputFilter(sequence -> StringUtil.getChineseEnglishNumberLineFilter(sequence.toString())),
                                    new InputFilter.LengthFilter(20)
                            }).setHintText(getString(R.string.mine_edit_work_tip)).listenSubmit(s -> {
                                BcmHelperV2.BcmCallBack bcmCallBack = new BcmHelperV2.BcmCallBack() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(String msg) {
                                    }
                                };

                                // The row is redrawn only when BcmHelperV2.rename returns true;
                                // the callback passed here does nothing.
                                if (BcmHelperV2.rename(data, data.worksName, s, bcmCallBack)) {
                                    mAdapter.notifyItemChanged(choosePosition);
                                }
                                return null;
                            })
            ).show();
        }
    }

    /**
     * Requests a share token for a published work. Success goes to case 8, and both failure paths
     * go to case 9.
     */
    private void generateMiaoCode(final CreateData data) {
        GetMiaoCodeRequest getMiaoCodeRequest = new GetMiaoCodeRequest();
        getMiaoCodeRequest.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
        getMiaoCodeRequest.setApp_version("2.6.2");
        getMiaoCodeRequest.setName(data.worksName);
        getMiaoCodeRequest.setOs("android");
        getMiaoCodeRequest.setWork_id(data.work_id);
        getMiaoCodeRequest.setEquipment(Build.BRAND);
        getMiaoCodeRequest.setWork_url(data.bcm_url);
        getMiaoCodeRequest.setPreview(data.publishPreview);
        discoveryNetUtil.shareMiaoCode(getMiaoCodeRequest, new LocalNetCallBackV2<GetMiaoCodeResponse>() {
            @Override
            public void onSuc(GetMiaoCodeResponse response) {
                // The response name is replaced with the local work name, so the clipboard text in
                // case 8 uses the name shown in the list.
                response.setName(data.worksName);
                Message msg2 = new Message();
                msg2.what = 8;
                msg2.obj = response;
                handler.sendMessage(msg2);
            }

            @Override
            public void onErr(String code, String msg) {
                Message msg2 = new Message();
                msg2.what = 9;
                handler.sendMessage(msg2);
            }

            @Override
            public void onNetError() {
                Message msg2 = new Message();
                msg2.what = 9;
                handler.sendMessage(msg2);
            }
        });
    }

    /**
     * Copies download, upload, publish and role or block state from the first argument, the
     * source, onto the second, the list item.
     */
    private void parseCreateData(CreateData oldData, CreateData newData) {
        newData.downloadStatus = oldData.downloadStatus;
        newData.roles = oldData.roles;
        newData.blocks = oldData.blocks;
        newData.downloadStatus = oldData.downloadStatus;
        newData.isMould = oldData.isMould;
        newData.uploadStatus = oldData.uploadStatus;
        newData.have_published_status = oldData.have_published_status;
        newData.isCanCommitWork = oldData.isCanCommitWork;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBcmResult(DownloadBcmResult result) {
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() == null) {
            return;
        }
        if (needFilt) {
            return;
        }

        if (result != null && result.createData != null) {
            if (result.status == 0) {
                // 开始下载
                AppConstants.HAS_BCM_DOWNLOAD = true;
            } else {
                // 下载成功或者下载失败
                AppConstants.HAS_BCM_DOWNLOAD = false;
            }

            CreateData createData = result.createData;
            int updatePosition = getPositionByPath(createData.coverPath);
            // Type 2 results come from a resumed download. Status 2 (failure) sets downloadStatus
            // 3 so the work can resume again, and status 1 sets downloadStatus 2. Either way the
            // state is persisted before the row is looked up.
            if (result.type == 2) {
                if (result.status == 2) {
                    // 下载失败
                    createData.downloadStatus = 3;
                } else if (result.status == 1) {
                    createData.downloadStatus = 2;
                }
                BcmHelperV2.updateDownloadData(createData);
                if (updatePosition == -1) {
                    refresh();
                    return;
                }
                // The result carries its own instance, so its state is copied onto the list's
                // object before redrawing.
                parseCreateData(createData, (CreateData) mDatas.get(updatePosition));
                mAdapter.notifyItemChanged(updatePosition);
                checkEmtpy();
                return;
            }

            // When the work is not in the list, a failure only updates the empty state, and any
            // other status reloads from disk and scrolls to the top.
            if (updatePosition == -1) {
                // 列表中没有该作品
                if (result.status == 2) {
                    checkEmtpy();
                    return;
                }
                reloadData();
                rvContainer.scrollToPosition(0);
                EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
            } else {
                Object object = mDatas.get(updatePosition);
                final CreateData pathThreeData = (CreateData) object;
                parseCreateData(createData, pathThreeData);
                if (result.status == 2) {
                    // 如果是2，那就是下载失败
                    pathThreeData.downloadStatus = 3;
                    BcmHelperV2.updatePublishStatus(pathThreeData);
                    mAdapter.notifyItemChanged(updatePosition);
                    checkEmtpy();
                    return;
                } else {
                    // Type 3 results come from download(). They mark the row uploaded and
                    // published, and take the work_id from the result.
                    if (result.type == 3) {
                        pathThreeData.uploadStatus = 2;
                        pathThreeData.publishStatus = 2;
                        pathThreeData.work_id = createData.work_id;
                    }
                    BcmHelperV2.updatePublishStatus(pathThreeData);
                    mAdapter.notifyItemChanged(updatePosition);
                }
            }
        }
        checkEmtpy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBcmEvent(DownloadBcmEvent event) {
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() != null) {
            throw null;
        }
    }

    /**
     * 更新作品
     *
     * @param workDetailInfo 作品信息
     */
    private void updateBcm(final WorkDetailInfo workDetailInfo) {
        CreateData updateData = null;
        for (int i = 0; i < mDatas.size(); i++) {
            Object object = mDatas.get(i);
            if (object instanceof CreateData) {
                CreateData itemData = (CreateData) object;
                if (itemData.isAddProject || TextUtils.isEmpty(itemData.work_id) || workDetailInfo.getId() != Long.parseLong(itemData.work_id)) {
                    continue;
                }
                updateData = itemData;
                break;
            }
        }

        if (updateData != null) {
            download(false, updateData, workDetailInfo);
        }

        checkEmtpy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadBcmEvent(UploadBcmEvent event) {
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() == null) {
            return;
        }

        if (event != null && event.data != null) {
            int position = getPositionByPath(event.data.coverPath);
            if (position == -1) {
                refresh();
                return;
            }
            mDatas.set(position, event.data);
            mAdapter.notifyDataSetChanged();
        }
        checkEmtpy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteBcmEvent(DeleteBcmEvent event) {
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() == null) {
            return;
        }

        if (event.createData != null) {
            int updatePosition = -1;
            boolean needRemove = false;
            for (int i = 0; i < mDatas.size(); i++) {
                Object object = mDatas.get(i);
                if (object instanceof CreateData) {
                    CreateData updateData = (CreateData) object;
                    if (updateData.isAddProject) {
                        continue;
                    }
                    if (updateData.coverPath.equals(event.createData.coverPath)) {
                        updatePosition = i;
                        needRemove = true;
                        break;
                    }
                }
            }
            if (needRemove) {
                mDatas.remove(updatePosition);
                mAdapter.notifyItemRemoved(updatePosition);
                mAdapter.notifyItemRangeChanged(updatePosition, mDatas.size() - updatePosition + 1);
                EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
            }
        }
        checkEmtpy();
    }

    /**
     * needUploadWorkId is passed through to BcmHelperV2.download. When updateData is null, a new
     * CreateData is built from the cloud name, URL and preview.
     */
    private void download(boolean needUploadWorkId, CreateData updateData, WorkDetailInfo workDetailInfo) {
        // AppConstants.HAS_BCM_DOWNLOAD lets only one work download at a time across the app; it
        // is cleared again when the download finishes.
        if (AppConstants.HAS_BCM_DOWNLOAD) {
            RxToastKt.toastError(R.string.tip_download_multiple_works);
            return;
        }
        if (!NetworkHelper.isConnect(getActivity())) {
            ToastUtil.showNetErrorToast(getActivity());
            return;
        }

        final CreateData finalUpdateData = updateData;
        // The download starts on the pool thread, and both outcomes are posted as
        // DownloadBcmResult events, which onDownloadBcmResult handles.
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                AppConstants.HAS_BCM_DOWNLOAD = true;
                CreateData createData = finalUpdateData;
                if (createData == null) {
                    createData = new CreateData(workDetailInfo.getWork_name(), workDetailInfo.getBcm_url(), workDetailInfo.getPreview());
                    // The work counts as having a published status when its preview differs from
                    // its screenshot cover URL.
                    createData.have_published_status = !workDetailInfo.getPreview().equals(workDetailInfo.getScreenshot_cover_url());
                }
                BcmHelperV2.download(needUploadWorkId, false, createData, workDetailInfo, new BcmDownloadCallBack() {
                    @Override
                    public void onSuccess(CreateData createData) {
                        AppConstants.HAS_BCM_DOWNLOAD = false;
                        if (finalUpdateData != null) {
                            // 更新作品链接
                            finalUpdateData.bcm_url = workDetailInfo.getBcm_url();
                        }
                        EventBus.getDefault().post(new DownloadBcmResult(createData, null, 1, 3));
                    }

                    @Override
                    public void onError(String msg) {
                        AppConstants.HAS_BCM_DOWNLOAD = false;
                        EventBus.getDefault().post(new DownloadBcmResult(null, null, 2, 3));
                    }
                });
            }
        });
    }

    /**
     * 通过路径得到作品位置
     *
     * @param bcmPath 作品的封面路径
     */
    private int getPositionByPath(String bcmPath) {
        for (int i = 0; i < mDatas.size(); i++) {
            Object object = mDatas.get(i);
            if (object instanceof CreateData) {
                CreateData cData = (CreateData) object;
                if (cData.isAddProject) {
                    continue;
                }

                if (cData.isMould) {
                    continue;
                }

                if (TextUtils.equals(bcmPath, cData.coverPath)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Inserts before the first real work, at index 1 in a normal list. When the list holds no
     * works, the item is appended, so after the placeholder it still lands at index 1.
     */
    private void add2First(CreateData createData) {
        CreateData firstData = findFirstCreateData();
        if (firstData != null) {
            int index = mDatas.indexOf(firstData);
            mDatas.add(index, createData);
        } else {
            mDatas.add(createData);
        }
    }

    /**
     * Returns the first entry that is not the placeholder, or null when the list holds no works.
     */
    private CreateData findFirstCreateData() {
        Iterator<Object> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof CreateData) {
                CreateData data1 = (CreateData) object;
                if (data1.isAddProject) {
                    continue;
                }
                return data1;
            }
        }
        return null;
    }

    @Subscribe
    public void onWorksEvent(WorksEvent worksEvent) {
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() == null) {
            return;
        }
        Message message = Message.obtain();
        message.what = 5;
        message.arg1 = 0;
        message.obj = worksEvent;
        handler.sendMessage(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        if (MelbeRixHelper.INSTANCE.getCachedUserInfo() == null) {
            return;
        }
        refresh();
    }

    /**
     * Reads works from disk on the pool thread, then rebuilds mDatas on the handler's thread. The
     * placeholder goes first, and the list scrolls to the first work at index 1.
     */
    private void refresh() {
        mLoadView.showLoading();
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                final List<CreateData> lists = BcmHelperV2.getBcms(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDatas.clear();
                        CreateData createData = new CreateData();
                        createData.isAddProject = true;
                        mDatas.add(createData);
                        mDatas.addAll(lists);
                        afterLoadData();
                        EventBus.getDefault().post(new MineTabEvent(0, mDatas.size()));
                        mLoadView.hide();
                        if (rvContainer != null) {
                            rvContainer.scrollToPosition(1);
                        }
                    }
                });
            }
        });
    }

    @Subscribe
    public void onUpdateWorkInfoEvents(UpdateWorkInfoEvents updateWorkInfoEvents) {
        throw null;
    }

    @Subscribe
    public void onBackHeaderEV(BackHeaderEV event) {
        throw null;
    }


    /**
     * Each call replaces mDialog, so dismissDialog can close only the most recently shown loading
     * dialog. Nothing is shown when the fragment has no activity.
     */
    private void showLoadingDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        mDialog = new LoadingDialog(getActivity(), message);
        mDialog.show();
    }

    /**
     * Dismisses only while the host activity is alive and the fragment is attached.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mContext = getContext();
        CmHelper.INSTANCE.sendShareEntranceExpose(getContext(), "1", 0L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            EventBus.getDefault().post(new InstallPermissionResult(1));
        }
    }
}
