/*
 * Supplies one shared Gson instance with HTML escaping turned off.
 */
package com.melberix.callscreen.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {

    public static Gson getInstance() {
        return GsonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, giving lazy, thread-safe
     * creation through class loading.
     */
    private static class GsonHolder {

        /**
         * With HTML escaping off, characters such as < and = are written as they are rather than
         * as unicode escapes.
         */
        private static final Gson INSTANCE = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }
}
