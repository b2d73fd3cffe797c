/*
 * Holds the shared CreativeGsonUtil instance, taken once in the constructor; the class declares no
 * other members.
 */
package com.melberix.team.receive;

import com.melberix.creativestore.utils.CreativeGsonUtil;

/**
 * @description 接受协作数据解析类
 */
public class SynergicReceiverDecoder implements IReceiver{

    private final CreativeGsonUtil gsonUtil;

    public SynergicReceiverDecoder(){
        gsonUtil = CreativeGsonUtil.getInstance();
    }

}
