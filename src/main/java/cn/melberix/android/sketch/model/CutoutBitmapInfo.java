package cn.melberix.android.sketch.model;

import java.io.Serializable;

/**
 * 抠图页的入参（图片本身经 EditorBitmapCache 传递）
 */
public class CutoutBitmapInfo implements Serializable {
}
