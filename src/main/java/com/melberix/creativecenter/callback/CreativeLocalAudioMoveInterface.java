/*
 * Callback that takes the MaterialUploadBean of the audio file to copy and import.
 */
package com.melberix.creativecenter.callback;

import com.melberix.creativecenter.bean.MaterialUploadBean;

/**
 * 把本地音频导入到作品
 */
public interface CreativeLocalAudioMoveInterface {
    void copyAndImportAudio(MaterialUploadBean bean);
}
