/*
 * Single-method callback that passes a Gson JsonObject of counts to its implementer.
 */
package com.melberix.creativestore.listener;

import com.google.gson.JsonObject;

/**
 * 场景中各角色的积木数：角色 id 到积木数
 */
public interface GetActorsBlockCountsCallBack {
    void onResult(JsonObject counts);
}
