/*
 * Moves the whole crop window so its center follows the touch point, then pulls it back inside the
 * image rectangle without changing its width or height. Each axis is corrected on its own: when
 * Edge reports an edge outside the margin, that edge is set to the image bound and the opposite
 * edge is shifted by the same amount.
 */
package com.melberix.lunar.photocoding.view.handler;

import android.graphics.RectF;

import com.melberix.lunar.photocoding.view.Edge;

class CropWindowMoveHelper extends CropWindowScaleHelper {
  CropWindowMoveHelper() {
    // Both edges are null because this class replaces the base update entirely.
    super(null, null);
  }


  @Override
  void updateCropWindow(float x, float y, RectF imageRect) {
    float left = Edge.LEFT.getCoordinate();
    float top = Edge.TOP.getCoordinate();
    float right = Edge.RIGHT.getCoordinate();
    float bottom = Edge.BOTTOM.getCoordinate();

    // The offset is the distance from the current center to the touch point: left 10, right 50 and
    // x 40 give center 30 and offset 10, so the edges move to 20 and 60.
    float offsetX = x - (left + right) / 2;
    float offsetY = y - (top + bottom) / 2;

    Edge.LEFT.offset(offsetX);
    Edge.TOP.offset(offsetY);
    Edge.RIGHT.offset(offsetX);
    Edge.BOTTOM.offset(offsetY);

    // Only one side per axis is corrected, and the other edge moves by the same delta so the width
    // is kept.
    if (Edge.LEFT.isOutsideMargin(imageRect)) {
      left = Edge.LEFT.getCoordinate();
      Edge.LEFT.initCoordinate(imageRect.left);
      Edge.RIGHT.offset(Edge.LEFT.getCoordinate() - left);
    } else if (Edge.RIGHT.isOutsideMargin(imageRect)) {
      right = Edge.RIGHT.getCoordinate();
      Edge.RIGHT.initCoordinate(imageRect.right);
      Edge.LEFT.offset(Edge.RIGHT.getCoordinate() - right);
    }

    if (Edge.TOP.isOutsideMargin(imageRect)) {
      top = Edge.TOP.getCoordinate();
      Edge.TOP.initCoordinate(imageRect.top);
      Edge.BOTTOM.offset(Edge.TOP.getCoordinate() - top);
    } else if (Edge.BOTTOM.isOutsideMargin(imageRect)) {
      bottom = Edge.BOTTOM.getCoordinate();
      Edge.BOTTOM.initCoordinate(imageRect.bottom);
      Edge.TOP.offset(Edge.BOTTOM.getCoordinate() - bottom);
    }
  }
}
