/*
 * A pill-shaped text button with three download states: 0 ready and enabled, 1 downloading with a
 * progress fill, and 2 done, disabled with faded colours. changeStatus sets the text, colour and
 * enabled state and redraws. setProgress only stores the percentage, which is drawn while the
 * status is 1. onDraw paints the background before the text so the label stays on top.
 */
package com.melberix.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melberix.creativecenter.R;

public class CreativeDownLoadThemeButton extends AppCompatTextView {
    private int status=0;
    private Paint backGroundPaint;
    private int progress=0;
    private int bgColor;
    private int textColor;
    private int doneTextColor;
    private int doneBgColor;
    private int proGressColor;

    public CreativeDownLoadThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bgColor = Color.parseColor("#FF834DF7");
        textColor=Color.parseColor("#FFFFFFFF");
        doneTextColor=Color.parseColor("#80FFFFFF");
        doneBgColor=Color.parseColor("#80834DF7");
        proGressColor=Color.parseColor("#33ffffff");
        init();
    }

    public CreativeDownLoadThemeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    private void init(){
        setTextColor(textColor);
        backGroundPaint=new Paint();
        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setStyle(Paint.Style.FILL);
    }


    @Override protected void onDraw(Canvas canvas)
    {
        drawBackGround(canvas);
        super.onDraw(canvas);
    }


    private void drawBackGround(Canvas canvas){
        // The corner radius is half the height, so the ends are semicircles. An unknown status
        // draws no background.
        switch (status){
            case 0:
                backGroundPaint.setColor(bgColor);
                canvas.drawRoundRect(0,0,getWidth(),getHeight(),getHeight()/2,getHeight()/2,backGroundPaint);
                break;
            case 1:
                backGroundPaint.setColor(bgColor);
                canvas.drawRoundRect(0,0,getWidth(),getHeight(),getHeight()/2,getHeight()/2,backGroundPaint);
                drawProgress(canvas);

                break;
            case 2:
                backGroundPaint.setColor(doneBgColor);
                canvas.drawRoundRect(0,0,getWidth(),getHeight(),getHeight()/2,getHeight()/2,backGroundPaint);

                break;
        }
    }

    public void changeStatus(int status){
        this.status=status;
        switch (status){
            case 0:
                setEnabled(true);
                setTextColor(textColor);
                setText(getResources().getString(R.string.creative_download));
                break;
            case 1:
                setEnabled(false);
                setTextColor(textColor);
                setText(getResources().getString(R.string.creative_downloading));
                break;
            case 2:
                setEnabled(false);
                setTextColor(doneTextColor);
                setText(getResources().getString(R.string.creative_downloaded));
                break;
        }
        invalidate();
    }


    /**
     * Read as a percentage of the width. It is only visible in status 1.
     */
    public void setProgress(int progress){
        this.progress=progress;
        invalidate();
    }

    private void drawProgress(Canvas canvas){
        backGroundPaint.setColor(proGressColor);
        int width=getWidth();
        if(width==0){
            return;
        }

        // The fill is split by where its right edge lies: in the left cap, in the right cap or in
        // the straight middle. For width 200 and height 40 the caps are 20 wide, so 10 falls in
        // the left cap, 100 in the middle and 190 in the right cap.
        int drawWidth= (int) ((progress/100f)*width);
        int pandding=getHeight()/2;
        if(drawWidth<=pandding){
            // Draws the slice of the left semicircle left of x = drawWidth. With radius 20 and
            // drawWidth 10, asin(10/20) is 30 degrees, so the arc runs from 120 to 240 degrees and
            // its chord lies at x = 10. At drawWidth 0 the sweep is 0.
            double angle=Math.toDegrees(Math.asin(((double)(pandding-drawWidth))/pandding));
            canvas.drawArc(0,0,pandding*2,getHeight(),(float)(90+angle),(float)(180-angle*2),false,backGroundPaint);
        }else if(drawWidth>width-pandding){
            double angle=Math.toDegrees(Math.asin(((double)(pandding-width+drawWidth))/pandding));
            // Fills the whole pill, then repaints the part of the right cap past drawWidth in the
            // background colour. With width 200, radius 20 and drawWidth 190, the angle is 30
            // degrees and the arc spans -60 to 60, cut at x = 190.
            canvas.drawRoundRect(0,0,getWidth(),getHeight(),pandding,pandding,backGroundPaint);
            backGroundPaint.setColor(bgColor);
            canvas.drawArc(getWidth()-pandding*2,0,getWidth(),getHeight(),(float)(-90+angle),(float)(180-angle*2),false,backGroundPaint);
        }else{
            // Full left cap plus a rectangle from the cap's centre line to the fill edge.
            canvas.drawArc(0,0,pandding*2,getHeight(),90,180,false,backGroundPaint);
            canvas.drawRect(pandding,0,drawWidth,getHeight(),backGroundPaint);
        }


    }
}
