/*
 * Hit-tests a touch against the crop box and records how far the touch sits from the grabbed
 * handle, so later move points can be shifted onto that handle.
 */
package com.melberix.lunar.photocoding.view.Util;

import android.graphics.PointF;

import com.melberix.lunar.photocoding.view.handler.CropWindowEdgeSelector;

/**
 * 判断触点按住了裁剪框的哪个位置，并算出触点到该位置的偏移。
 */
public class CatchEdgeUtil {

  /** 触点在半径 radius 内的角或边；都不在而落在框内时为 CENTER；框外为 null。角优先于边。 */
  public static CropWindowEdgeSelector getPressedHandle(float x, float y, float left, float top, float right,
                                                        float bottom, float radius) {
    // Corners use a square of half-side radius and are checked before edges. With left=100,
    // top=100, right=300, bottom=300 and radius=20, a touch at (110,95) gives TOP_LEFT, (200,110)
    // gives TOP, (200,200) gives CENTER and (50,50) gives null.
    if (near(x, y, left, top, radius)) return CropWindowEdgeSelector.TOP_LEFT;
    if (near(x, y, right, top, radius)) return CropWindowEdgeSelector.TOP_RIGHT;
    if (near(x, y, left, bottom, radius)) return CropWindowEdgeSelector.BOTTOM_LEFT;
    if (near(x, y, right, bottom, radius)) return CropWindowEdgeSelector.BOTTOM_RIGHT;
    boolean betweenX = x > left && x < right;
    boolean betweenY = y > top && y < bottom;
    if (betweenX && Math.abs(y - top) <= radius) return CropWindowEdgeSelector.TOP;
    if (betweenX && Math.abs(y - bottom) <= radius) return CropWindowEdgeSelector.BOTTOM;
    if (betweenY && Math.abs(x - left) <= radius) return CropWindowEdgeSelector.LEFT;
    if (betweenY && Math.abs(x - right) <= radius) return CropWindowEdgeSelector.RIGHT;
    if (betweenX && betweenY) return CropWindowEdgeSelector.CENTER;
    return null;
  }

  private static boolean near(float x, float y, float handleX, float handleY, float radius) {
    return Math.abs(x - handleX) <= radius && Math.abs(y - handleY) <= radius;
  }

  /** offset = 按住位置 - 触点，之后每个移动点加上它即为该位置的新坐标 */
  public static void getOffset(CropWindowEdgeSelector handle, float x, float y, float left, float top,
                               float right, float bottom, PointF offset) {
    float handleX = x;
    float handleY = y;
    // Switching on a null handle throws, so pass only a non-null handle. Edge handles fix one axis
    // and leave the other offset at 0.
    switch (handle) {
      case TOP_LEFT: handleX = left; handleY = top; break;
      case TOP_RIGHT: handleX = right; handleY = top; break;
      case BOTTOM_LEFT: handleX = left; handleY = bottom; break;
      case BOTTOM_RIGHT: handleX = right; handleY = bottom; break;
      case LEFT: handleX = left; break;
      case TOP: handleY = top; break;
      case RIGHT: handleX = right; break;
      case BOTTOM: handleY = bottom; break;
      case CENTER: handleX = (left + right) / 2; handleY = (top + bottom) / 2; break;
    }
    // Continuing the example, TOP_LEFT touched at (110,95) gives offset (-10,5), so a later move
    // to (150,140) places the corner at (140,145).
    offset.x = handleX - x;
    offset.y = handleY - y;
  }
}
