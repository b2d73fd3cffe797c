/*
 * Contract pairing a resource id with an addFigure action.
 */
package cn.melberix.android.sketch.view.figure;

/**
 * 可添加到画板的图形
 */
public interface IFigure {
    int getRes();

    void addFigure();
}
