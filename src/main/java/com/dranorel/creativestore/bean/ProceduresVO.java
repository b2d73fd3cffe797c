/*
 * Wraps the procedure dictionary, a map from string keys to arbitrary values, set through its only
 * setter.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

public class ProceduresVO extends BaseJsonBean {

  private Map<String, Object> procedure_dict;

  public void setProcedure_dict(Map<String, Object> procedure_dict) {
    this.procedure_dict = procedure_dict;
  }
}
