/*
 * Reports how a naming input ended: cancelled, or done with the name.
 */
package com.melberix.midi.view;

/**
 * 命名输入的结果
 */
public interface InputStatusListener {
    void onCancel();

    void onDone(String name);
}
