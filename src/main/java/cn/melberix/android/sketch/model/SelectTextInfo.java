/*
 * Tracks the selected text sticker and whether its helper rectangle is drawn. The bound
 * SketchControll is notified on each selection change.
 */
package cn.melberix.android.sketch.model;

import cn.melberix.android.sketch.view.paint.SketchControll;

public class SelectTextInfo {
    public StickerTextInfo curSelectTextInfo;
    public int curSelectTextIndex=0;
    private SketchControll sketchControll;
    private boolean showHelper=true;

    public void bindSelectTextInfo(SketchControll sketchControll){
        this.sketchControll =sketchControll;
    }

    /**
     * Needs bindSelectTextInfo to be called first; unlike reset, it does not check for a missing
     * controller.
     */
    public void updateSelInfo(StickerTextInfo stickerTextInfo) {
        curSelectTextInfo =stickerTextInfo;
        sketchControll.updateTextSelectStatus();
    }
    /**
     * Can be called before binding: the selection is still cleared, and only the notification is
     * skipped.
     */
    public void reset(){
        curSelectTextInfo=null;
        if (sketchControll!=null)
            sketchControll.updateTextSelectStatus();
    }
    public boolean hasSelected() {
        return curSelectTextInfo != null;
    }

    public void setShowHelper(boolean show) {
        this.showHelper = show;
    }

    public boolean canDrawHelperRect() {
        return hasSelected()&&showHelper;
    }
}
