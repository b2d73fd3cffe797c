/*
 * Carries a single flag, read through isEnable(), saying whether sound capture is allowed.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

/**
 * web给Native发送的消息,限制是否收音
 */
public class EnableVoiceDetectionMsg extends BaseJsonBean {
  private boolean enable;

  public boolean isEnable() {
    return enable;
  }
}
