/*
 * Carries one flag, set at construction, saying whether full-screen mode is visible.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class FullScreenChangeMsg extends BaseJsonBean {
  private boolean visible;

  public FullScreenChangeMsg(boolean visible) {
    this.visible = visible;
  }
}
