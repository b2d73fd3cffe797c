/*
 * Adds a hidden ImageView beside each tab title after the base class builds its tabs, keeps the
 * icons in tab order in iconViews, and resizes them whenever the selected tab or the configured
 * sizes change. Callers fetch an icon with getTitleIconView to set and show it, and must do so
 * again after each notifyDataSetChanged, since the icons are recreated.
 */
package com.melberix.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个 Tab 标题右侧带一个图标（默认隐藏，由使用方设置内容并显示）的 SlidingTabLayout。
 * 通过 {@link #setIconSize(int, int)} 设置未选中/选中时的图标大小，切换 Tab 时自动调整。
 */
public class SlidingTabLayoutWithIcon extends SlidingTabLayout {

    private final List<ImageView> iconViews = new ArrayList<>();
    /**
     * 0 means unset; updateIconSize leaves such icons at their current size.
     */
    private int iconSize;
    private int iconSelectSize;

    public SlidingTabLayoutWithIcon(Context context) {
        super(context);
    }

    public SlidingTabLayoutWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayoutWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Cleared so that index i again matches tab i.
        iconViews.clear();
        for (int i = 0; i < getTabCount(); i++) {
            TextView title = getTitleView(i);
            ImageView icon = new ImageView(getContext());
            icon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These rules only apply when the title's parent is a RelativeLayout.
            lp.addRule(RelativeLayout.RIGHT_OF, title.getId());
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            ((ViewGroup) title.getParent()).addView(icon, lp);
            iconViews.add(icon);
        }
        updateIconSize(getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateIconSize(position);
    }

    /**
     * @param size       未选中时的图标大小（px）
     * @param selectSize 选中时的图标大小（px）
     */
    public void setIconSize(int size, int selectSize) {
        iconSize = size;
        iconSelectSize = selectSize;
        updateIconSize(getCurrentTab());
    }

    /** 第 tab 个标题旁的图标，下标越界时为 null。 */
    public ImageView getTitleIconView(int tab) {
        // Also null before the first notifyDataSetChanged, while the list is still empty.
        return tab >= 0 && tab < iconViews.size() ? iconViews.get(tab) : null;
    }

    private void updateIconSize(int selected) {
        for (int i = 0; i < iconViews.size(); i++) {
            int size = i == selected ? iconSelectSize : iconSize;
            // Sizes of zero or less are skipped, e.g. setIconSize(0, 40) resizes only the selected
            // icon, to 40 px.
            if (size <= 0) continue;
            ImageView icon = iconViews.get(i);
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
            // The layout params are changed in place, so requestLayout is needed for the new size
            // to show.
            icon.requestLayout();
        }
    }
}
