/*
 * Handles the SCREEN_SHOT_THEATRE reply in the cover-saving path: writes the cover and the work's
 * data files at workPath, removes the temporary copies and reports the outcome to the save
 * callback held two levels up.
 */
package com.melberix.creativestore.presenter;

import com.melberix.creativecenter.utils.ExceptionUtils;
import com.melberix.creativestore.dsbridge.OnReturnValue;
import com.melberix.creativestore.utils.CreativeFileUtil;

class CreateUtils$19$1$1 implements OnReturnValue<Object> {

    final CreateUtils$19$1 outer;

    CreateUtils$19$1$1(CreateUtils$19$1 outerInstance) {
        outer = outerInstance;
    }


    @Override
    public void onValue(Object val) {
        //替换封面
        try {
            // The reply text itself is the cover content; the bcm is written with
            // toStringWithIgnore here, unlike the plain toString in the path without a cover.
            CreativeFileUtil.writeToFile(outer.outer.utils.workPath + ".cover", val.toString());
            CreativeFileUtil.writeToFile(outer.outer.utils.workPath + ".bcm", outer.outer.utils.mDataStore.getBcmVO().toStringWithIgnore());
            CreativeFileUtil.writeToFile(outer.outer.utils.workPath + ".userimg", outer.outer.utils.mDataStore.userImgDictVO.toString());
            CreativeFileUtil.writeToFile(outer.outer.utils.workPath + ".meta", outer.outer.utils.mDataStore.metaVO.toString());
            // Temporary copies are deleted only after all four writes succeed, since a failing
            // write jumps straight to the catch.
            CreativeFileUtil.deleteFile(outer.outer.utils.workPath + ".bcmc");
            CreativeFileUtil.deleteFile(outer.outer.utils.workPath + ".userimgc");
            CreativeFileUtil.deleteFile(outer.outer.utils.workPath + ".metac");
            CreativeFileUtil.deleteFile(outer.outer.utils.workPath + ".coverc");

            outer.outer.utils.isSaving = false;
            outer.outer.utils.isRealSaving = false;
            outer.outer.saveBcmCallBack.onSuccess(outer.outer.utils.workUid);
        } catch (Exception e) {
            outer.outer.saveBcmCallBack.onFail(ExceptionUtils.exceptionToString(e));
            outer.outer.utils.isSaving = false;
            outer.outer.utils.isRealSaving = false;
            e.printStackTrace();
        }
    }
}
