/*
 * Package-private pair of float x and y coordinates, fixed at construction.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;

class Offset implements Serializable {
  private float x;
  private float y;

  public Offset(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
