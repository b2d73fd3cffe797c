/*
 * Maps each grabbable crop handle to the helper that moves the matching Edge constants, and
 * forwards drag updates to that helper.
 */
package com.melberix.lunar.photocoding.view.handler;

import android.graphics.RectF;

import com.melberix.lunar.photocoding.view.Edge;

/**
 * 裁剪框上可按住的位置：四个角拖动两条边，四条边拖动一条边，CENTER 平移整个裁剪框。
 */
public enum CropWindowEdgeSelector {
  CENTER(new CropWindowMoveHelper()),
  LEFT(new CropWindowScaleHelper(Edge.LEFT, null)),
  TOP(new CropWindowScaleHelper(Edge.TOP, null)),
  RIGHT(new CropWindowScaleHelper(Edge.RIGHT, null)),
  BOTTOM(new CropWindowScaleHelper(Edge.BOTTOM, null)),
  /**
   * Corner helpers get the TOP or BOTTOM edge first and LEFT or RIGHT second; single-edge handles
   * pass null as the second.
   */
  TOP_LEFT(new CropWindowScaleHelper(Edge.TOP, Edge.LEFT)),
  TOP_RIGHT(new CropWindowScaleHelper(Edge.TOP, Edge.RIGHT)),
  BOTTOM_LEFT(new CropWindowScaleHelper(Edge.BOTTOM, Edge.LEFT)),
  BOTTOM_RIGHT(new CropWindowScaleHelper(Edge.BOTTOM, Edge.RIGHT));

  /**
   * Typed as the scale helper, so the CropWindowMoveHelper used for CENTER must be a subtype of
   * it.
   */
  private final CropWindowScaleHelper mHelper;

  CropWindowEdgeSelector(CropWindowScaleHelper helper) {
    mHelper = helper;
  }

  public void updateCropWindow(float x, float y, RectF imageRect) {
    mHelper.updateCropWindow(x, y, imageRect);
  }
}
