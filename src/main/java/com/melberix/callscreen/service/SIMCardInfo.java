/*
 * Reads this device's own phone number from the telephony service. The constructor captures the
 * TelephonyManager and context; getPhoneNumber then stores the number in the public phoneNumber
 * field, which callers read after calling it.
 */
package com.melberix.callscreen.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.melberix.lunar.hook.PrivacyProxyCall;

/**
 * SIM卡信息
 */
public class SIMCardInfo {

    private TelephonyManager telephonyManager;
    private Context context;

    public SIMCardInfo(Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.context = context;
    }

    /**
     * Stays null until getPhoneNumber stores a value, so callers must handle null.
     */
    public String phoneNumber;

    /**
     * 获取手机号
     */
    public void getPhoneNumber() {
        // Any one of the three permissions is enough; if none is granted, the field keeps its
        // previous value.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The number is the line-1 number, read through PrivacyProxyCall.Proxy.
            String phoneNumber = PrivacyProxyCall.Proxy.getLine1Number(telephonyManager);
            System.out.println("------------------" + phoneNumber);
            this.phoneNumber = phoneNumber;

        }
    }
}
