/*
 * Single-method callback that hands its implementer one boolean result per call.
 */
package com.melberix.creativestore.listener;

/**
 * 作品是否有效（非空作品）
 */
public interface CheckIsValidCallBack {
    void onResult(boolean isValid);
}
