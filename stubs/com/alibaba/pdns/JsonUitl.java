// Stand-in (the Alibaba HTTPDNS SDK is not served here): its JSON helper, on the served Gson.
package com.alibaba.pdns;

import com.google.gson.Gson;

public class JsonUitl {
    private static final Gson GSON = new Gson();

    /** The object's fields as a JSON text. */
    public static String objectToString(Object object) {
        return GSON.toJson(object);
    }
}
