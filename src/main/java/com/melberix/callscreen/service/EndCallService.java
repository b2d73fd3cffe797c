/*
 * Screens calls against a remote interception service and decides whether each incoming call rings
 * or is rejected. onScreenCall first checks two stored switches, login state and four permissions,
 * letting the call ring when any check fails. It then stores the caller's number and this device's
 * number in fields that disconnectCall reads. disconnectCall serialises a request to JSON, has
 * RSAUtil encrypt it, and sends the result through the Retrofit service. Only a status of 1
 * rejects the call, while any other status, API failure or network error lets it ring.
 */
package com.melberix.callscreen.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.Call;
import android.telecom.CallScreeningService;

import androidx.core.content.ContextCompat;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.core.CuKV;

import com.alibaba.pdns.JsonUitl;
import com.blankj.utilcode.util.DeviceUtils;
import com.melberix.callscreen.bean.PhoneInterceptRequest;
import com.melberix.callscreen.bean.PhoneInterceptResultBean;
import com.melberix.callscreen.net.CommonSubcriber;
import com.melberix.callscreen.net.PhoneInterceptRetrofitManager;
import com.melberix.callscreen.net.PhoneInterceptService;
import com.melberix.callscreen.net.scheduler.ThreadScheduler;
import com.melberix.callscreen.util.RSAUtil;
import com.melberix.cmlog.CMLog;
import com.liulishuo.okdownload.OkDownloadProvider;

/**
 * 通话拦截service
 */
public class EndCallService extends CallScreeningService {
    /**
     * Caller number taken from the call handle, overwritten for every call that passes the checks.
     */
    private String Caller_ID;
    /**
     * This device's line-1 number, or an empty string when unavailable; disconnectCall reads it
     * from here, so it must be set before that call.
     */
    private String Native_ID;

    /**
     * All four must be granted before screening goes ahead; checkNecessaryPermission tests them in
     * this order.
     */
    String[] necessaryPermissions =
            new String[] { Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.ANSWER_PHONE_CALLS
            };

    public EndCallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onScreenCall(Call.Details details) {
        // Both stored switches default to false, so screening stays off until each is written as
        // true.
        boolean localOpen = CuKV.Companion.get("kv_db_phone_intercept").getBoolean("phone_intercept_is_open_key", false);
        boolean config_switch = CuKV.Companion.get("kv_db_phone_intercept").getBoolean("phone_intercept_config_switch", false);
        boolean openAllNecessaryPermission = checkNecessaryPermission(OkDownloadProvider.context);
        // Any one failed condition lets the call ring normally and logs every value that was
        // checked.
        if (!openAllNecessaryPermission || !localOpen || !MelbeRixAccount.isLogin() || !config_switch) {
            CMLog.INSTANCE.createCustomLog().addIndex("localOpen", localOpen + "").
                    addIndex("isLogin", MelbeRixAccount.isLogin() + "")
                    .addIndex("openAllNecessaryPermission", openAllNecessaryPermission + "").
                            addIndex("openPhoneIntercept", config_switch + "").commitLog("电话不拦截");
             respondToCall(details, buildRingResponse());
            return;
        }
        // 获取主叫号码
        if (details.getHandle() == null) {
            // Without a handle there is no number to look up, so the call rings.
            respondToCall(details, buildRingResponse());
            return;
        }
        // The scheme-specific part drops the scheme, so a handle of tel:12345 gives 12345.
        Caller_ID = details.getHandle().getSchemeSpecificPart();
        SIMCardInfo siMCardInfo = new SIMCardInfo(getBaseContext());
        // Fills phoneNumber only when a permission allows it, otherwise leaving it null.
        siMCardInfo.getPhoneNumber();
        Native_ID = siMCardInfo.phoneNumber == null ? "" : siMCardInfo.phoneNumber;
        // Zero is Call.Details.DIRECTION_INCOMING, so only incoming calls are sent for a lookup.
        if (details.getCallDirection() == 0) {
            disconnectCall(details, Caller_ID);
        }
    }

    /**
     * Builds and encrypts the lookup request, then answers the call asynchronously once the server
     * replies.
     */
    private void disconnectCall(Call.Details details, String Caller_ID) {
        CMLog.INSTANCE.createCustomLog().addIndex("method", "disconnectCall").
                commitLog("开始电话拦截");
        // Arguments are device id, brand, model, caller number, an empty string and this device's
        // number, in constructor order.
        PhoneInterceptRequest request = new PhoneInterceptRequest(
                DeviceUtils.getUniqueDeviceId(true),
                Build.BRAND,
                Build.MODEL,
                Caller_ID,
                "",
                Native_ID);
        // The encrypted JSON arrives in the callback as it and becomes the body passed to
        // phoneIntercept.
        RSAUtil.INSTANCE.getEncryptString(PhoneInterceptRetrofitManager.get().phoneInterceptCreate(PhoneInterceptService.class),
                JsonUitl.objectToString(request), it -> {
            CMLog.INSTANCE.createCustomLog().commitLog("电话拦截-手机号加密");
            DeviceUtils.getUniqueDeviceId(true);

            PhoneInterceptRetrofitManager.get().
                    phoneInterceptCreate(PhoneInterceptService.class).
                    phoneIntercept(it).
                    compose(ThreadScheduler.compose()).subscribe(new CommonSubcriber<PhoneInterceptResultBean>() {
                        @Override
                        protected void onSuccess(PhoneInterceptResultBean value) {
                            CMLog.INSTANCE.createCustomLog().addIndex("isEncrypt", value.getStatus() + "").commitLog("电话拦截-接口数据");
                            // Only status 1 rejects; any other value, for example 0, lets the call
                            // ring.
                            if (value.getStatus() == 1) {
                                //拦截
                                respondToCall(details, buildRejectResponse());
                            } else {
                                respondToCall(details, buildRingResponse());
                            }
                        }

                        // An API failure falls back to ringing, so a server error does not block
                        // the call.
                        @Override
                        protected void onFailure(String code, String msg) {
                            //失败正常响铃
                            respondToCall(details, buildRingResponse());
                            CMLog.INSTANCE.createCustomLog().addIndex("code", code).add("msg", msg).commitLog("电话拦截-接口异常");

                        }

                        // Network errors likewise fall back to ringing.
                        @Override
                        protected void onNetError(String code, String msg) {
                            //默认正常响铃
                            respondToCall(details, buildRingResponse());

                            CMLog.INSTANCE.createCustomLog().addIndex("code", code).add("msg", msg).commitLog("电话拦截-网络异常");
                        }

                    });
            return null;
        });


    }

    /**
     * Blocks the call silently: disallowed and rejected, with no missed-call notification and no
     * call-log entry.
     */
    private CallResponse buildRejectResponse() {
        return new CallResponse.Builder()
                .setRejectCall(true)  //与setDisallowCall一起
                .setDisallowCall(true) // 拒绝接听
                .setSkipNotification(true) // 不显示该未接来电的通知
                .setSkipCallLog(true) // 不插入到call log
                .build();
    }

    /**
     * Lets the call proceed as usual, keeping its notification and call-log entry.
     */
    private CallResponse buildRingResponse() {
        return new CallResponse.Builder()
                .setRejectCall(false)  //与setDisallowCall一起
                .setDisallowCall(false)
                .setSkipNotification(false)
                .setSkipCallLog(false)
                .build();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * Returns false at the first permission not granted, so one missing permission is enough to
     * skip screening.
     */
    private boolean checkNecessaryPermission(Context context) {
        for (String permission : necessaryPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
