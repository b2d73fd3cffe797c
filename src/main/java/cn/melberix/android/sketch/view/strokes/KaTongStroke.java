/*
 * Cat brush: stamps five 36-unit-square cat icons in a repeating order, each turned along the
 * stroke by the base tangent rotation. Centres sit 44 units apart, so on a straight path
 * neighbouring icons leave an 8-unit gap at unitSize 1.
 */
package cn.melberix.android.sketch.view.strokes;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫猫画笔
 */
public class KaTongStroke extends BaseKaTongStroke {

    public KaTongStroke(ScrawlPaint scrawlPaint) {
        super(scrawlPaint);

    }

    @Override
    protected List<StokeBean> createIcons() {
        List<StokeBean> list = new ArrayList<>();
        // With five entries, the sixth stamp returns to the first icon.
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_1, 36, 36, 44, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_2, 36, 36, 44, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_3, 36, 36, 44, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_4, 36, 36, 44, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_katong_5, 36, 36, 44, 0));
        return list;
    }

    @Override
    public int getRes() {
        return R.drawable.icon_tuya_miao;
    }

    @Override
    public String getName() {
        return SketchConfigManager.getInstance().getApp().getString(R.string.nemoide_sketch_cat_head);
    }

    @Override
    public int getType() {
        // Type code passed into each StickerFigureInfo this brush creates.
        return 3;
    }
}
