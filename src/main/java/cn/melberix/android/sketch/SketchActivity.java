package cn.melberix.android.sketch;

/**
 * 画板的旧入口名，与 SketchActivity2 同一页面
 */
public class SketchActivity extends SketchActivity2 {
}
