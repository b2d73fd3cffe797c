package com.dranorel.creativecenter.callback;

import com.dranorel.creativecenter.bean.MaterialUploadBean;

/**
 * 把本地音频导入到作品
 */
public interface CreativeLocalAudioMoveInterface {
    void copyAndImportAudio(MaterialUploadBean bean);
}
