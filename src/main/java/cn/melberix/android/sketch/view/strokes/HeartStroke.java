/*
 * Heart brush: stamps eight heart icons in a repeating order, 30 units apart, each turned along
 * the stroke by the base tangent rotation. Widths alternate between 32 and 20 while the height
 * stays 32, so wider and narrower hearts take turns along the path.
 */
package cn.melberix.android.sketch.view.strokes;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱爱画笔
 */
public class HeartStroke extends BaseKaTongStroke {

    public HeartStroke(ScrawlPaint scrawlPaint) {
        super(scrawlPaint);
    }

    @Override
    protected List<StokeBean> createIcons() {
        List<StokeBean> list = new ArrayList<>();
        // On a straight path at unitSize 1, centres 30 apart with half widths 16 + 10 = 26 leave a
        // 4-unit gap between neighbouring hearts.
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_1, 32, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_2, 20, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_3, 32, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_4, 20, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_5, 32, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_6, 20, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_7, 32, 32, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_heart_8, 20, 32, 30, 0));

        return list;
    }

    @Override
    public int getRes() {

        return R.drawable.icon_tuya_heart;
    }

    @Override
    public String getName() {

        return SketchConfigManager.getInstance().getApp().getString(R.string.nemoide_sketch_heart);
    }

    @Override
    public int getType() {
        // Type code passed into each StickerFigureInfo this brush creates.
        return 4;
    }
}
