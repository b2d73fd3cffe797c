/*
 * Carries a list of variables; getVariables() returns the stored list, or null if it was never
 * filled.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.List;

public class GetRuntimeVaribleMsg extends BaseJsonBean {
  private List<VariableVO> variables;

  public List<VariableVO> getVariables() {
    return variables;
  }
}
