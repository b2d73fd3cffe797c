// Plain stand-in for a host that can't run here: the mobile operators' one-key login (number
// authentication through the SIM card and the operator's data network). This host has neither, so
// a request answers "unavailable" and the account client's fallback (the normal login page) runs,
// unless a test's own call has put a SIM in (setSim): then the user's tap on the operator's page is
// answered as the operator does, with a one-time token for that number, which the app's backend
// turns back into the number (phoneOf), as it asks the operator's server.
package com.carrier.auth;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CarrierAuth {
    public static final int CODE_OK = 0;
    /** The same code the account client reports as QuickLoginListener.CODE_UNAVAILABLE. */
    public static final int CODE_UNAVAILABLE = 13000;

    private static volatile String sim;
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public interface Callback {
        void onResult(int code, String msg, String token);
    }

    private CarrierAuth() {
    }

    /** The number of the SIM in the device; null (the default here): no SIM. */
    public static void setSim(String phone) {
        sim = phone;
    }

    /** Shows the operator's authorisation page (with the app's protocols) and returns its token. */
    public static void login(Context context, Map<String, String> protocols, Callback callback) {
        String phone = sim;
        if (phone == null) {
            callback.onResult(CODE_UNAVAILABLE, "no SIM card or operator network", null);
            return;
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, phone);
        callback.onResult(CODE_OK, "ok", token);
    }

    /** The operator's server: the number a token was issued for, once; null for a token it did not issue. */
    public static String phoneOf(String token) {
        return token == null ? null : TOKENS.remove(token);
    }
}
