/*
 * Tracks which figure sticker is selected and whether its helper rectangle should be drawn. The
 * bound SketchControll is told whenever the selection changes.
 */
package cn.melberix.android.sketch.model;

import cn.melberix.android.sketch.view.paint.SketchControll;

public class SelectFigureInfo {
    public StickerFigureInfo curSelectFigureInfo;
    public int curSelectFigureIndex=0;
    public int lastSelectFigureIndex=0;
    private SketchControll sketchControll;
    private boolean showHelper=true;

    /**
     * Must be called before updateSelInfo or reset, because both call the controller without a
     * null check.
     */
    public void bindSelectFigureInfo(SketchControll sketchControll){
        this.sketchControll=sketchControll;
    }

    public void updateSelInfo(StickerFigureInfo stickerInfo) {
        curSelectFigureInfo = stickerInfo;
        sketchControll.updateFigureSelectStatus();
    }
    public void reset(){
        curSelectFigureInfo=null;
        sketchControll.updateFigureSelectStatus();
    }

    public void setShowHelper(boolean showHelper) {
        this.showHelper = showHelper;
    }
    public boolean hasSelected() {
        return curSelectFigureInfo != null;
    }
    /**
     * True only when a figure is selected and the helper has not been hidden.
     */
    public boolean canDrawHelperRect(){
        return hasSelected()&&showHelper;
    }

}
