package com.melberix.lunar.listener;

/**
 * NemoDialog 所有状态回调
 */
public interface NemoDialogListener {
}
