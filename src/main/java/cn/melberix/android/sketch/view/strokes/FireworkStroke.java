/*
 * Firework brush: densely stamps ten fire icons along the stroke, each turned to a random angle
 * instead of following the path. Icons are 72 units square but only 6 apart, so consecutive stamps
 * overlap heavily, and the list repeats every ten stamps. It asks the base to build a trailing
 * path segment on each move, and its afterDrawBitmap hands that segment to the base handler.
 */
package cn.melberix.android.sketch.view.strokes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 烟火画笔
 */
public class FireworkStroke extends BaseKaTongStroke {

    private PathMeasure measure = new PathMeasure();
    private RectF rectF = new RectF();
    private float[] pos = new float[2];
    private float[] tan = new float[2];
    private Random random = new Random();
    /**
     * Loaded once from the crayon drawable in the constructor; the cast requires that resource to
     * be a BitmapDrawable.
     */
    private final Bitmap bitmap;

    public FireworkStroke(ScrawlPaint scrawlPaint) {
        super(scrawlPaint);
        bitmap = ((BitmapDrawable) sketchController.getContext().getResources().getDrawable(R.drawable.crayon)).getBitmap();


    }

    @Override
    public int getRes() {
        return R.drawable.icon_tuya_firework;
    }

    @Override
    public String getName() {
        return SketchConfigManager.getInstance().getApp().getString(R.string.nemoide_sketch_firework);
    }

    @Override
    protected List<StokeBean> createIcons() {
        List<StokeBean> list = new ArrayList<>();
        // Arguments are context, drawable, width, height, spacing along the path and a second
        // offset; at unitSize 2 each icon is drawn 144 wide with centres 12 apart.
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_1, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_2, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_3, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_4, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_5, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_6, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_7, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_8, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_9, 72, 72, 6, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_fire_10, 72, 72, 6, 0));

        return list;
    }

    @Override
    protected float createDegrees(float[] pos, float[] tan, float length) {
        // Whole degrees from 0 to 359, so each icon's tilt is independent of the stroke direction.
        return random.nextInt(360);
    }

    @Override
    protected void afterDrawBitmap(Canvas savedCanvas, Path path) {
        super.afterDrawBitmap(savedCanvas, path);
    }

    @Override
    protected float getForwordLenght() {
        // The segment reaches back 8 unscaled units behind the previous stamp position.
        return   (sketchController.getUnScaledSize(8));
    }

    @Override
    public int getType() {
        // Type code passed into each StickerFigureInfo this brush creates.
        return 1;
    }

    @Override
    protected boolean needDrawOverPath() {
        // Turns on the segment pass in onTouchMove.
        return true;
    }
}
