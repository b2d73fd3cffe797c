/*
 * Draws a translucent dark overlay over the whole view with holes cut out for the highlight
 * regions. setHighlightRegions stores the regions and rebuilds the overlay path at once if the
 * view already has a size; otherwise onDraw builds it on the first draw. onTouchEvent consumes
 * touches everywhere except inside regions marked as needing a click, which lets those touches
 * reach the views below.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dranorel.creativecenter.bean.GuideHighlightInfo;

public class CreationGuideView extends View {

    /**
     * Null or empty gives a full overlay with no holes.
     */
    private GuideHighlightInfo[] highlightRegions;
    private Paint shadowPaint;
    private Path hightLightPath;
    private Path shadowPath;

    public CreationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#bf0a002a"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is built lazily only once here; after that only setHighlightRegions rebuilds
        // it, so a later size change does not recompute it by itself.
        if (shadowPath == null) {
            combineShadow();
        }

        if (shadowPath != null) {
            canvas.drawPath(shadowPath, shadowPaint);
        }
    }

    /**
     * Resets both paths and fills shadowPath with the full view rectangle. Each region is added to
     * hightLightPath by type: 0 is a rectangle grown by padding on every side, 1 is a circle
     * centred on the region with a radius of half its height plus padding, and 2 is a padded
     * rounded rectangle using roundRadius. Other types add nothing. E.g. a type-1 region spanning
     * x 100..200, y 50..90 with padding 10 gives a circle at (150,70) with radius 30.
     */
    private void combineShadow() {
        if (shadowPath == null) {
            shadowPath = new Path();
            hightLightPath = new Path();
        }

        hightLightPath.reset();
        shadowPath.reset();
        //首先裁剪屏幕
        shadowPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CCW);

        if (highlightRegions == null || highlightRegions.length == 0) {
            return;
        }

        //形成透窗路径
        for (GuideHighlightInfo regionInfo : highlightRegions) {
            float padding = regionInfo.getPadding();
            switch (regionInfo.getRegionType()) {
                case 0:
                    hightLightPath.addRect(regionInfo.getLeft() - padding, regionInfo.getTop() - padding,
                            regionInfo.getRight() + padding, regionInfo.getBottom() + padding, Path.Direction.CCW);
                    break;
                case 1:
                    hightLightPath.addCircle((regionInfo.getLeft() + regionInfo.getRight()) / 2,
                            (regionInfo.getTop() + regionInfo.getBottom()) / 2,
                            (regionInfo.getBottom() - regionInfo.getTop()) / 2 + padding,
                            Path.Direction.CCW);
                    break;
                case 2:
                    hightLightPath.addRoundRect(regionInfo.getLeft() - padding, regionInfo.getTop() - padding,
                            regionInfo.getRight() + padding, regionInfo.getBottom() + padding,
                            regionInfo.getRoundRadius(), regionInfo.getRoundRadius(),
                            Path.Direction.CCW);
                    break;
            }
        }

        //按路径进行裁剪
        shadowPath.op(hightLightPath, Path.Op.DIFFERENCE);
        // Requests a redraw so the new holes appear.
        invalidate();
    }

    public void setHighlightRegions(GuideHighlightInfo[] highlightRegions) {
        this.highlightRegions = highlightRegions;
        if (getWidth() > 0 && getHeight() > 0) {
            combineShadow();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return isInHighlight(x, y);
    }

    /**
     * The hit test uses the raw bounds, ignoring padding and shape, with strict comparisons, so
     * edges do not count. It returns false, meaning the touch is not consumed, only inside a
     * region whose isNeedClick is true. With null regions every touch is consumed.
     */
    private boolean isInHighlight(float x, float y) {
        if (highlightRegions == null) {
            return true;
        }
        for (GuideHighlightInfo regionInfo : highlightRegions) {
            if (regionInfo.isNeedClick() &&
                    (x > regionInfo.getLeft())
                    && (x < regionInfo.getRight())
                    && (y > regionInfo.getTop())
                    && (y < regionInfo.getBottom())) {
                return false;
            }
        }

        return true;
    }
}
