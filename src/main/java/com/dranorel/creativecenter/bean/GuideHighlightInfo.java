/*
 * Describes one highlighted region for a guide: its region type, corner radius, padding and
 * bounds, and whether it must be clicked. For editor blocks it also holds a source block id and a
 * target block id. Instances come either from JSON parsing or from the nested builder. The builder
 * writes the private fields directly because the bean has no setters.
 */
package com.dranorel.creativecenter.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

/**
 * There are no setters. Fields keep Java defaults (0, 0f, false, null) unless written by
 * reflection, such as JSON parsing, or by {@link GuideHighlightTypeBuilder}.
 */
public class GuideHighlightInfo extends BaseJsonBean {
    private int regionType ;// 区域类型
    private float roundRadius ;// 圆角
    private float padding; // 内边距

    /**
     * The builder has no method for the bounds, so built instances keep 0 here; only parsed data
     * fills them.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    private boolean needClick;
    private String gudieType;
    private String sourceBlock;//原组件id
    private String targetBlock;//目标区域id

    public int getRegionType() {
        return regionType;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public float getPadding() {
        return padding;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public boolean isNeedClick() {
        return needClick;
    }

    public String getGudieType() {
        return gudieType;
    }

    public String getSourceBlock() {
        return sourceBlock;
    }

    public String getTargetBlock() {
        return targetBlock;
    }

    /**
     * Chained builder that fills one shared instance: call createNative or createBlock for the
     * guide type, then set the region options.
     */
    public static class GuideHighlightTypeBuilder {
        /**
         * build() returns this same object rather than a copy. Builder calls made after build()
         * still change the returned info, and building twice yields one instance.
         */
        private final GuideHighlightInfo info = new GuideHighlightInfo();

        /** 原生界面上的区域（stage、role、run 等） */
        public GuideHighlightTypeBuilder createNative(String type) {
            // Leaves sourceBlock and targetBlock untouched, so they stay null unless createBlock
            // ran earlier on this builder.
            info.gudieType = type;
            return this;
        }

        /** 编辑器中的积木区域：从 sourceBlock 拖到 targetBlock */
        public GuideHighlightTypeBuilder createBlock(String type, String sourceBlock, String targetBlock) {
            info.gudieType = type;
            info.sourceBlock = sourceBlock;
            info.targetBlock = targetBlock;
            return this;
        }

        public GuideHighlightTypeBuilder setRegionType(int regionType) {
            info.regionType = regionType;
            return this;
        }

        public GuideHighlightTypeBuilder setNeedClick(boolean needClick) {
            info.needClick = needClick;
            return this;
        }

        public GuideHighlightTypeBuilder setPadding(int padding) {
            // The int argument widens to the float field, so 8 becomes 8.0f; a fractional padding
            // can only come from parsing.
            info.padding = padding;
            return this;
        }

        public GuideHighlightTypeBuilder setRoundRegionRadius(int radius) {
            info.roundRadius = radius;
            return this;
        }

        public GuideHighlightInfo build() {
            return info;
        }
    }
}
