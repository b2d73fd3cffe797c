/*
 * Stores a boolean reply as the meta's validity flag, then posts REQUEST_ALL_SAVE_DATA through
 * mCallJsHelper, passing the reply to CreateUtils$19$1 together with saveCover and the save
 * callback held here.
 */
package com.melberix.creativestore.presenter;

import com.melberix.creativestore.dsbridge.OnReturnValue;
import com.melberix.creativestore.listener.SaveBcmCallBack;

class CreateUtils$19 implements OnReturnValue<Object>{

    final CreateUtils utils;
    final boolean saveCover;
    final SaveBcmCallBack saveBcmCallBack;

    CreateUtils$19(CreateUtils creativeUtils, boolean saveCover, SaveBcmCallBack saveBcmCallBack) {
        utils = creativeUtils;
        this.saveCover = saveCover;
        this.saveBcmCallBack = saveBcmCallBack;
    }


    @Override
    public void onValue(Object val) {
        boolean isValid = true;
        try {
            // A null reply throws on unboxing and is caught the same way.
            isValid = (boolean) val;
        } catch (Exception e) {
            // 返回值不是布尔值时按有效处理
        }
        utils.mDataStore.metaVO.setValid(isValid);
        utils.mCallJsHelper.postMsg("REQUEST_ALL_SAVE_DATA", "", false, new CreateUtils$19$1(this));
    }
}
