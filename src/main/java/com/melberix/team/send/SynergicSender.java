/*
 * Turns outgoing collaboration frames into JSON and hands them to the ISender given at
 * construction. onAddExtraStyles wraps the added-style data in a BaseSynergicBean with code 10,
 * serializes it with the shared Gson helper and sends the string.
 */
package com.melberix.team.send;

import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.team.bean.BaseSynergicBean;
import com.melberix.team.bean.ResourceInfo;
import com.melberix.team.bean.SynergicReceiveData;

import java.util.List;

/**
 * @description 发送同步帧
 */
public class SynergicSender  {

    private ISender mSender;
    private CreativeGsonUtil mGson;
    /**
     * The sender is stored as given; a null sender fails only when a frame is sent.
     */
    public SynergicSender(ISender sender){
        mSender = sender;
        mGson = CreativeGsonUtil.getInstance();
    }

    /**
     * description：增加角色
     */
    public void onAddExtraStyles(SynergicReceiveData<List<ResourceInfo>> data) {
        BaseSynergicBean<List<ResourceInfo>> baseBean = new BaseSynergicBean<>();
        // Fixed code 10 marks this frame as the add-styles message.
        baseBean.code = 10;
        baseBean.responseData = data;
        String msg = mGson.toJsonStr(baseBean);
        // Sending runs on the caller's thread, and any exception from the sender reaches the
        // caller.
        mSender.send(msg);
    }



}
