/*
 * A text view drawn as a pill-shaped button with three states set through changeStatus, labelled
 * by the download, downloading and downloaded strings. Each state sets the enabled flag, text
 * colour and label. onDraw paints the pill background before the text so the text sits on top. In
 * state 1 it also overlays a translucent progress fill driven by setProgress as a percentage of
 * the width.
 */
package com.dranorel.creativecenter.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranorel.creativecenter.R;

public class CreativeDownLoadThemeButton extends AppCompatTextView {

    /**
     * 0, 1 or 2; any other value draws no background and leaves the text and colours unchanged.
     */
    private int status = 0;
    /**
     * Percent of the width to fill; only read while status is 1.
     */
    private int progress = 0;

    private int bgColor = Color.parseColor("#FF834DF7");
    private int textColor = Color.parseColor("#FFFFFFFF");
    private int doneTextColor = Color.parseColor("#80FFFFFF");
    private int doneBgColor = Color.parseColor("#80834DF7");
    private int proGressColor = Color.parseColor("#33ffffff");
    private Paint backGroundPaint;

    public CreativeDownLoadThemeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreativeDownLoadThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextColor(textColor);
        backGroundPaint = new Paint();
        backGroundPaint.setAntiAlias(true);
        backGroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackGround(canvas);
        super.onDraw(canvas);
    }

    /**
     * A corner radius of half the height makes both ends semicircles.
     */
    private void drawBackGround(Canvas canvas) {
        switch (status) {
            case 0:
                backGroundPaint.setColor(bgColor);
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2, getHeight() / 2, backGroundPaint);
                break;
            case 1:
                backGroundPaint.setColor(bgColor);
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2, getHeight() / 2, backGroundPaint);
                drawProgress(canvas);
                break;
            case 2:
                backGroundPaint.setColor(doneBgColor);
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), getHeight() / 2, getHeight() / 2, backGroundPaint);
                break;
        }
    }


    /**
     * Invalidates after updating because the background drawn in onDraw depends on status.
     */
    public void changeStatus(int status) {
        this.status = status;
        switch (status) {
            case 0:
                this.setEnabled(true);
                this.setTextColor(textColor);
                this.setText(getResources().getString(R.string.creative_download));
                break;
            case 1:
                this.setEnabled(false);
                this.setTextColor(textColor);
                this.setText(getResources().getString(R.string.creative_downloading));
                break;
            case 2:
                this.setEnabled(false);
                this.setTextColor(doneTextColor);
                this.setText(getResources().getString(R.string.creative_downloaded));
                break;
        }

        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Fills from the left up to progressValue = progress / 100 * width, following the pill
     * outline. Inside the left cap, asin gives the angle θ so that the arc, sweeping 180 - 2θ
     * around 180°, drawn without its centre, fills the segment cut at progressValue. E.g. height
     * 40 and progress value 10: radius 20, θ = asin(10/20) = 30°, the arc starts at 120° and
     * sweeps 120°.
     */
    private void drawProgress(Canvas canvas) {
        backGroundPaint.setColor(proGressColor);
        int width = getWidth();
        if (width == 0) {
            return;
        }
        int progressValue = (int) ((float) progress / 100f * width);
        int cirMaxWitdh = getHeight() / 2;
        if (progressValue <= cirMaxWitdh) {
            double angleF = Math.toDegrees(Math.asin(((double) (cirMaxWitdh - progressValue)) / cirMaxWitdh));
            canvas.drawArc(0, 0, cirMaxWitdh * 2,
                    getHeight(), (float) (90 + angleF), (float) (180 - 2 * angleF), false, backGroundPaint);
        } else if (progressValue > width - cirMaxWitdh) {
            double angleF = Math.toDegrees(Math.asin(((double) (cirMaxWitdh - width + progressValue)) / cirMaxWitdh));
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(),
                    cirMaxWitdh, cirMaxWitdh, backGroundPaint);
            backGroundPaint.setColor(bgColor);
            canvas.drawArc(getWidth() - cirMaxWitdh * 2, 0, getWidth(), getHeight(),
                    (float) (-90 + angleF), (float) (180 - 2 * angleF), false, backGroundPaint);
        } else {
            // In the middle range, the full left semicircle plus a rectangle from the radius to
            // progressValue.
            canvas.drawArc(0, 0, cirMaxWitdh * 2,
                    getHeight(), 90, 180, false, backGroundPaint);
            canvas.drawRect(cirMaxWitdh, 0, progressValue, getHeight(), backGroundPaint);
        }
    }
}
