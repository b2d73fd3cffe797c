// Plain stand-in for a host that can't run here: the mobile operators' one-key login (number
// authentication through the SIM card and the operator's data network). This host has neither, so
// every request answers "unavailable" and the account client's fallback (the normal login page) runs.
package com.carrier.auth;

import android.content.Context;

import java.util.Map;

public final class CarrierAuth {
    public static final int CODE_OK = 0;
    /** The same code the account client reports as QuickLoginListener.CODE_UNAVAILABLE. */
    public static final int CODE_UNAVAILABLE = 13000;

    public interface Callback {
        void onResult(int code, String msg, String token);
    }

    private CarrierAuth() {
    }

    /** Shows the operator's authorisation page (with the app's protocols) and returns its token. */
    public static void login(Context context, Map<String, String> protocols, Callback callback) {
        callback.onResult(CODE_UNAVAILABLE, "no SIM card or operator network", null);
    }
}
