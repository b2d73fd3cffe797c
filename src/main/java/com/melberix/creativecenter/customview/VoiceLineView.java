/*
 * Draws eight sine-shaped curves across the view's width, each pinned to the centre line at both
 * edges by a parabolic envelope, with their height driven by a volume level. setVolume passes the
 * raw value through adjustVolume's piecewise scaling into level, and each draw advances the phase
 * and rebuilds every path. setVolume(-1) starts a Handler loop that redraws about every 16 ms so
 * the wave keeps moving; any other value stops the loop, and so does detaching. onSizeChanged
 * supplies the centre point and the peak height.
 */
package com.melberix.creativecenter.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.melberix.android.sketch.utils.UiUtil;

import com.melberix.creativecenter.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceLineView extends View {

    /**
     * 波浪线颜色
     */
    private int voiceLineColor = Color.WHITE;
    /**
     * 中线线高
     */
    private float middleLineHeight = 4;
    /**
     * 麦克风灵敏度
     */
    private int sensibility = 4;
    /**
     * 麦克风最大分贝
     */
    private float maxVolume = 100f;

    /**
     * 上次的分贝大小，为了有缓冲
     */
    private int lastVolume;
    /**
     * 移动X距离
     */
    private float translateX = 0f;
    /**
     * 是否开始绘制
     */
    private boolean isSet = false;
    /**
     * 控制振幅
     */
    private float amplitude = 1.0f;
    /**
     * 闲置振幅
     */
    private float idleAmplitude = 0.01f;
    /**
     * 控制频率
     */
    private float frequency = 1.0f;
    /**
     * 控制相位
     */
    private float phaseShift = -0.26f; // negative shift to left, positive to shift to right
    /**
     * 最大振幅
     */
    private float maxAmplitude = 1.0f;
    private float volume = 10.0f;
    /**
     * 视图的宽度
     */
    private int width;
    /**
     * 视图的高度
     */
    private int height;
    /**
     * 中心X点
     */
    private int middleX;
    /**
     * 中心Y点
     */
    private int middleY;
    /**
     * 每个像素点的间距
     */
    private int fineness = 1;
    private float targetVolume = 1.0f;
    /**
     * 画笔
     */
    private Paint paintVoicLine;

    private long speedY = 50;
    /**
     * 柱状图的宽度
     */
    private float rectWidth = 25;

    /**
     * Latest value from adjustVolume; each draw uses it as the amplitude, with idleAmplitude as
     * the lower bound.
     */
    private float level;
    /**
     * 柱状图的间距
     */
    private float rectSpace = 5;
    /**
     * 柱状图的初始高度
     */
    private float rectInitHeight = 4;

    /**
     * Grows by phaseShift on each draw, which shifts the sine between frames.
     */
    private float phase;
    private long lastTime = 0;
    private int lineSpeed = 16;
    /**
     * 波浪曲线的波数
     */
    private int waveNum;
    List<Path> paths = null;//8个正玄路径
    private int mode;

    @SuppressLint("HandlerLeak")
    private Handler autoMove = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
            sendEmptyMessageDelayed(1, 16);
        }
    };

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAtts(context, attrs);
    }

    private void initAtts(Context context, AttributeSet attrs) {
        // Missing attributes use the defaults given here; lineSpeed, for example, becomes 90
        // rather than the field's 16.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.creative_VoiceLineView);
        mode = typedArray.getInt(R.styleable.creative_VoiceLineView_creative_viewMode, 0);
        voiceLineColor = typedArray.getColor(R.styleable.creative_VoiceLineView_creative_voiceLine, Color.BLACK);
        maxVolume = typedArray.getFloat(R.styleable.creative_VoiceLineView_creative_maxVolume, 100f);
        sensibility = typedArray.getInt(R.styleable.creative_VoiceLineView_creative_sensibility, 4);
        middleLineHeight = typedArray.getDimension(R.styleable.creative_VoiceLineView_creative_middleLineHeight, 4);
        lineSpeed = typedArray.getInt(R.styleable.creative_VoiceLineView_creative_lineSpeed, 90);
        // The draw loop steps x by this value, so it must be at least 1.
        fineness = typedArray.getInt(R.styleable.creative_VoiceLineView_creative_fineness, 1);
        paths = new ArrayList<>(8);
        for (int i = 0; i < 8; i++) {
            paths.add(new Path());
        }
        // The wave count follows the list size, which is eight.
        waveNum = paths.size();
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawVoiceLine(canvas);
    }

    /**
     * 视图大小改变的时候调用
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = this.getWidth();
        height = this.getHeight();
        middleX = width / 2;
        middleY = height / 2;
        // For example, a 115 px tall view gives middleY 57 and a peak of 100 px.
        maxAmplitude = height - 15;
    }


    private void drawVoiceLine(Canvas canvas) {
        phase += phaseShift;
        //控制波动范围  立即生效
        amplitude = Math.max(level, idleAmplitude);
        // The paint and gradient are built once, so the gradient keeps the width and middleY from
        // the first draw; the gradient supplies the stroke colours.
        if (paintVoicLine == null) {
            paintVoicLine = new Paint();
            paintVoicLine.setColor(voiceLineColor);
            paintVoicLine.setAntiAlias(true);
            paintVoicLine.setStyle(Paint.Style.STROKE);
            paintVoicLine.setStrokeWidth(UiUtil.dp2px(getContext(), 1));
            //线性渐变
            int[] colors = {0xFF06DC73, 0xFF0EF4FE, 0xFF004BFF, 0xFFFB48FF, 0xFFC90F3B

            };

            float[] position = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f
            };
            Shader angleShader = new LinearGradient(0f, middleY, width, middleY, colors, position,
                    Shader.TileMode.CLAMP);
            paintVoicLine.setShader(angleShader);
        }
        canvas.save();
        for (int i = 0; i < waveNum; i++) {

            //每条波的振幅系数
            float num1 = ((1.0f - i * 1.0f / waveNum) * 1.5f - 0.5f) * amplitude;
            for (int x = 0; x < getWidth(); x += fineness) {
                //x 是当前坐标
                float rate = (1.0f * x / middleX) - 1.0f;
                //成抛物线型
                //num主曲线系数      PI: 2PI ->正玄函数   maxAmplitude  ->最大振幅  num1 -> 控制振幅  frequency ->频率 phase ->相位
                double num = maxAmplitude * num1 * Math.sin((frequency * x / width * 2 * Math.PI) + phase);
                float y;
                // The factor 1 - rate² is 0 at the edges and 1 at the centre, which pins each
                // curve to middleY at its ends.
                y = (float) (middleY + ((-Math.pow(rate, 2) + 1) * num));

                if (x == 0) {
                    // Each path is cleared at its first point and rebuilt from scratch every
                    // frame.
                    paths.get(i).reset();
                    paths.get(i).moveTo(x, middleY);
                } else {
                    paths.get(i).lineTo(x, y);
                }
            }
            canvas.drawPath(paths.get(i), paintVoicLine);
        }
        canvas.restore();

    }

    public void setVolume(int volume) {
        this.level = adjustVolume(volume);
        invalidate();
    }

    /**
     * Returns level on a piecewise scale, for example 20 gives 0.08 and 45 gives 0.45 × 0.21 =
     * 0.0945 when maxVolume is 100; -1 starts the redraw loop and yields 0.
     */
    private float adjustVolume(int volume) {
        //-1 代表执行动画
        if (volume == -1) {
            lastVolume = 0;
            autoMove.sendEmptyMessage(1);
        } else {
            autoMove.removeCallbacksAndMessages(null);
        }
        // A first 0 after a nonzero value replays that value once, so a drop from 60 gives 0.2136
        // and then 0 on the next call.
        if (volume == 0) {
            if (lastVolume == 0) {
                //什么都不做
            } else {
                //使能量平滑下降
                volume = lastVolume;
                lastVolume = 0;
            }
        } else {
            lastVolume = volume;

        }
        // Each band below scales this fraction of maxVolume by its own factor; 80 and above uses
        // 0.375.
        float amount = 1.0f * volume / maxVolume;
        if (volume > 0) {
            //根据音量大小进行修正
            if (volume < 30) {
                return 0.08f;
            } else if (volume < 40) {
                return amount * 0.185f;
            } else if (volume < 53) {
                return amount * 0.21f;
            } else if (volume < 59) {
                return amount * 0.25f;
            } else if (volume < 65) {
                return amount * 0.356f;
            } else if (volume < 70) {
                return amount * 0.45f;
            } else if (volume < 80) {
                return amount * 0.515f;
            } else {
                return amount * 0.375f;
            }
        } else {
            return 0f;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the redraw loop so it does not keep posting after the view leaves the window.
        if (autoMove != null) {
            autoMove.removeCallbacksAndMessages(null);
        }
    }

}
