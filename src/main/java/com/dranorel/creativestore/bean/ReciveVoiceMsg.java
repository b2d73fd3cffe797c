/*
 * Carries one integer level value, fixed when the message is created.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class ReciveVoiceMsg extends BaseJsonBean {
  private int level;

  public ReciveVoiceMsg(int level) {
    this.level = level;
  }
}
