/*
 * Draws a dim overlay with see-through holes at the highlight regions. The dim shape is the whole
 * view rectangle minus the union of the region shapes, built once the view has a size, either when
 * regions are set or on the first draw. Touches are swallowed except inside regions marked as
 * needing a click, which pass through to the views below.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.dranorel.creativecenter.bean.GuideHighlightInfo;

public class CreationGuideView extends View {
    private Paint shadowPaint;
    private Path shadowPath;
    private Path hightLightPath;
    private GuideHighlightInfo[] highlightRegions;



    public CreationGuideView(Context context) {
        super(context);
        init();
    }


    private void init()
    {
        shadowPaint =new Paint();
        shadowPaint.setColor(Color.parseColor("#bf0a002a"));
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Built lazily here because width and height are 0 before layout. Once built, the path is
        // not rebuilt on later draws, only by setHighlightRegions.
        if(shadowPath ==null)
        {
            combineShadow();
        }

        if (shadowPath != null)
            canvas.drawPath(shadowPath, shadowPaint);
    }

    private void combineShadow()
    {
        if(shadowPath ==null)
        {
            shadowPath =new Path();
            hightLightPath =new Path();
        }
        hightLightPath.reset();
        shadowPath.reset();
        // All contours are counter-clockwise and the highlights are subtracted with DIFFERENCE, so
        // overlapping regions form one hole. An unknown region type adds nothing.
        shadowPath.addRect(0,0, getWidth(), getHeight(),Path.Direction.CCW);
        if(highlightRegions !=null&& highlightRegions.length!=0)
        {
            for (GuideHighlightInfo info : highlightRegions)
            {
                float padding = info.getPadding();
                switch (info.getRegionType())
                {
                    case 0://矩形
                        hightLightPath.addRect(info.getLeft()-padding, info.getTop()-padding, info.getRight()+padding, info.getBottom()+padding, Path.Direction.CCW);
                        break;
                    case 1://圆形
                        // Centred in the region's bounds with radius half its height plus padding,
                        // so a region 80 tall with padding 10 gets radius 50. The width does not
                        // affect the radius.
                        hightLightPath.addCircle((info.getLeft()+info.getRight())/2.0f ,(info.getTop()+info.getBottom())/2.0f,(info.getBottom()-info.getTop())/2.0f+padding, Path.Direction.CCW);
                        break;
                    case 2://圆角矩形
                        hightLightPath.addRoundRect(info.getLeft()-padding, info.getTop()-padding, info.getRight()+padding, info.getBottom()+padding, info.getRoundRadius(),info.getRoundRadius(), Path.Direction.CCW);
                        break;
                }
            }


            shadowPath.op(hightLightPath, Path.Op.DIFFERENCE);
            // A redraw is only requested when regions exist. With none, the shadow stays a plain
            // rectangle.
            invalidate();
        }
    }

    public void setHighlightRegions(GuideHighlightInfo[] highlightRegions)
    {
        this.highlightRegions = highlightRegions;
        if(getWidth()>0&&getHeight()>0)
            combineShadow();

    }



    /**
     * Returning false lets the event reach the views underneath. Returning true consumes it, so
     * the overlay blocks everything else.
     */
    @Override public boolean onTouchEvent(MotionEvent event)
    {
        return isInHighlight(event.getX(),event.getY());
    }

    private boolean isInHighlight(float x, float y)
    {
        if (highlightRegions == null)
            return true;
        for (GuideHighlightInfo info : highlightRegions)
        {
            // Padding is ignored and every shape is tested as its bounding rectangle with strict
            // inequalities, so a point exactly on an edge counts as outside.
            if(info.isNeedClick()&&x>info.getLeft()&&x<info.getRight() && y>info.getTop()&& y<info.getBottom()){
                return false;
            }
        }
        return true;
    }

}
