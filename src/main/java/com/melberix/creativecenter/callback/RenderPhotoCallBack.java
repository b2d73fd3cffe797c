package com.melberix.creativecenter.callback;

/**
 * 拍照编程渲染结果：code 为 0 时成功
 */
public interface RenderPhotoCallBack {
    void onResult(int code, String message);
}
