/*
 * Resizes the crop window by passing a touch point to up to two edges, one per axis; a null edge
 * leaves that axis unchanged.
 */
package com.melberix.lunar.photocoding.view.handler;

import android.graphics.RectF;

import com.melberix.lunar.photocoding.view.Edge;

public class CropWindowScaleHelper {
  private Edge mHorizontalEdge;
  private Edge mVerticalEdge;

  CropWindowScaleHelper(Edge mHorizontalEdge, Edge mVerticalEdge) {
    this.mHorizontalEdge = mHorizontalEdge;
    this.mVerticalEdge = mVerticalEdge;
  }

  void updateCropWindow(float x,
                        float y,
                        RectF imageRect) {

    if (mHorizontalEdge != null) {
      mHorizontalEdge.updateCoordinate(x, y, imageRect);
    }
    if (mVerticalEdge != null) {
      mVerticalEdge.updateCoordinate(x, y, imageRect);
    }
  }
}
