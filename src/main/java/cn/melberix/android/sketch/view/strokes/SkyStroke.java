/*
 * Starry-sky brush: stamps eight star icons of differing widths, all 64 high, turned along the
 * stroke, each with its own spacing. Spacing is the gap in front of each star, so at unitSize 1
 * the first cycle puts centres at 0, 26, 36, 56, 80, 110, 120 and 136, and the ninth stamp returns
 * to the first star at 172.
 */
package cn.melberix.android.sketch.view.strokes;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.config.SketchConfigManager;
import cn.melberix.android.sketch.view.paint.ScrawlPaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 星空画笔
 */
public class SkyStroke extends BaseKaTongStroke {

    public SkyStroke(ScrawlPaint scrawlPaint) {
        super(scrawlPaint);
    }

    @Override
    protected List<StokeBean> createIcons() {
        List<StokeBean> list = new ArrayList<>();
        // List order, not the drawable numbering, sets the stamping sequence.
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_1, 52, 64, 36, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_3, 32, 64, 26, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_5, 20, 64, 10, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_7, 24, 64, 20, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_8, 54, 64, 24, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_4, 32, 64, 30, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_6, 24, 64, 10, 0));
        list.add(new StokeBean(sketchController.getContext(), R.drawable.icon_tuya_star_2, 44, 64, 16, 0));
        return list;
    }

    @Override
    public int getRes() {
        return R.drawable.icon_tuya_sky;
    }

    @Override
    public String getName() {
        return SketchConfigManager.getInstance().getApp().getString(R.string.nemoide_sketch_star_light);
    }

    @Override
    public int getType() {
        // Type code passed into each StickerFigureInfo this brush creates.
        return 2;
    }
}
