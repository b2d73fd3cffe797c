package cn.melberix.android.sketch.utils;

public interface KeyboardHeightObserver {
    /** height 为软键盘高度（收起时为 0），orientation 为当前屏幕方向 */
    void onKeyboardHeightChanged(int height, int orientation);
}
