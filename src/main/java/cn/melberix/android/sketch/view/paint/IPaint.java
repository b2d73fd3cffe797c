/*
 * Brush contract: owning SketchControll, icon resource, animation flag and mode number.
 */
package cn.melberix.android.sketch.view.paint;

/**
 * 画板上的一种画笔
 */
public interface IPaint {
    SketchControll getSketchControll();

    /** 选中时图标有放大动画 */
    boolean canAnim();

    int getRes();

    /** 当前笔刷类型 */
    int getMode();
}
