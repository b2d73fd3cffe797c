/*
 * Handles the REQUEST_ALL_SAVE_DATA reply by parsing it as final project data and folding block
 * counts, toolbox, version, entity count and cloud variables into the in-memory bcm and meta
 * objects before saving. With saveCover set, it posts SCREEN_SHOT_THEATRE and leaves the file
 * writes to CreateUtils$19$1$1; otherwise it writes the files itself. Each write path resets the
 * isSaving and isRealSaving flags and reports success with workUid, or failure with the exception
 * text.
 */
package com.melberix.creativestore.presenter;

import android.text.TextUtils;

import com.melberix.creativecenter.utils.ExceptionUtils;
import com.dranorel.creativestore.CreativeStoreUtils;
import com.melberix.creativestore.bean.BlockCount;
import com.melberix.creativestore.bean.CloudVariable;
import com.dranorel.creativestore.bean.FinalXmlInfoMsg;
import com.dranorel.creativestore.bean.VariableVO;
import com.melberix.creativestore.dsbridge.OnReturnValue;
import com.melberix.creativestore.utils.CreativeFileUtil;
import com.melberix.creativestore.utils.CreativeGsonUtil;
import com.melberix.creativestore.utils.CreativeLoggerUtil;

import java.util.Map;

class CreateUtils$19$1 implements OnReturnValue<Object> {

    final CreateUtils$19 outer;

    CreateUtils$19$1(CreateUtils$19 outerInstance) {
        outer = outerInstance;
    }

    @Override
    public void onValue(Object val) {
        CreativeLoggerUtil.d("nemolog   onValue", val.toString());
        FinalXmlInfoMsg finalXmlInfo = CreativeGsonUtil.getInstance().parseJson(val.toString(), FinalXmlInfoMsg.class);
        outer.utils.mDataStore.saveFinal(finalXmlInfo);
        // Marks the meta as uploaded with have_uploaded set to 1 and lets the view adjust the meta
        // before any file is written.
        outer.utils.mDataStore.metaVO.getUpload_status().put("have_uploaded", 1);
        outer.utils.bcmView.editMetaBeforeSave(outer.utils.mDataStore.metaVO);
        // Creates the block count holder when absent, so the two setters below cannot hit null.
        if(outer.utils.mDataStore.getBcmVO().getBlock_count()==null){
            outer.utils.mDataStore.getBcmVO().setBlock_count(new BlockCount());
        }
        outer.utils.mDataStore.getBcmVO().getBlock_count().setAll_block_count(finalXmlInfo.getBlock_count());
        outer.utils.mDataStore.getBcmVO().getBlock_count().setVisible_block_count(finalXmlInfo.getBlock_count_visible_only());
        outer.utils.mDataStore.getBcmVO().setToolbox(finalXmlInfo.getToolbox());
        outer.utils.mDataStore.metaVO.setBcm_version(CreativeStoreUtils.getInstance().bcmVersion);
        outer.utils.mDataStore.metaVO.getBcm_count().put("block_cnt", finalXmlInfo.getBlock_count());
        outer.utils.mDataStore.metaVO.getBcm_count().put("block_cnt_without_invisible", finalXmlInfo.getBlock_count_visible_only());
        // The entity count is actors plus scenes; for example, 3 actors and 2 scenes give 5.
        outer.utils.mDataStore.metaVO.getBcm_count().put("entity_cnt", outer.utils.mDataStore.getBcmVO().getActors().getActors_dict().size() + outer.utils.mDataStore.getBcmVO().getScenes().getScenes_dict().size());
        // Cleared and rebuilt on each save, so only variables in this reply remain; only entries
        // of type public or private become cloud variables.
        outer.utils.mDataStore.metaVO.getMcloudVariable().clear();
        outer.utils.mDataStore.metaVO.setLandscape(outer.utils.mDataStore.getBcmVO().isLandscape());
        outer.utils.mDataStore.metaVO.setMicroBit(outer.utils.mDataStore.getBcmVO().isMicroBit());
        Map<String, VariableVO> vo = finalXmlInfo.getVariable_dict();
        if (vo != null) {
            for (Map.Entry<String, VariableVO> entry : vo.entrySet()) {
                VariableVO variableVO = entry.getValue();
                if (TextUtils.equals(variableVO.getType(), "public") || TextUtils.equals(variableVO.getType(), "private")) {
                    outer.utils.mDataStore.metaVO.getMcloudVariable().add(CloudVariable.create(variableVO));
                }
            }
        }
        // The cover branch defers all writes until the screenshot reply arrives.
        if (outer.saveCover) {
            //截图
            outer.utils.mCallJsHelper.postMsg("SCREEN_SHOT_THEATRE", "", false, new CreateUtils$19$1$1(this));
        } else {
            //保存
            try {
                // Without a cover, only .bcm, .userimg and .meta are written and the three
                // matching temporary files removed; any .cover and .coverc files are left as they
                // are.
                CreativeFileUtil.writeToFile(outer.utils.workPath + ".bcm", outer.utils.mDataStore.getBcmVO().toString());
                CreativeFileUtil.writeToFile(outer.utils.workPath + ".userimg", outer.utils.mDataStore.userImgDictVO.toString());
                CreativeFileUtil.writeToFile(outer.utils.workPath + ".meta", outer.utils.mDataStore.metaVO.toString());
                CreativeFileUtil.deleteFile(outer.utils.workPath + ".bcmc");
                CreativeFileUtil.deleteFile(outer.utils.workPath + ".userimgc");
                CreativeFileUtil.deleteFile(outer.utils.workPath + ".metac");
                outer.utils.isSaving = false;
                outer.utils.isRealSaving = false;
                outer.saveBcmCallBack.onSuccess(outer.utils.workUid);
            } catch (Exception e) {
                // The callback receives the full exception text; the flags are reset after it
                // returns.
                outer.saveBcmCallBack.onFail(ExceptionUtils.exceptionToString(e));
                outer.utils.isSaving = false;
                outer.utils.isRealSaving = false;
                e.printStackTrace();
            }
        }
    }
}
