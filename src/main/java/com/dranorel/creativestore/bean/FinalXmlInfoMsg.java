/*
 * Read-only view of a message carrying two block counts, one for all blocks and one for visible
 * blocks only, plus maps of XML strings, split options, procedures, variables and broadcasts.
 * Nothing in this class assigns the fields. Each map getter returns the stored map itself, or null
 * if it was never filled.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

/**
 * WEB发给Native的角色done的消息
 */
public class FinalXmlInfoMsg extends BaseJsonBean {
  private int block_count_visible_only;
  private int block_count;
  private Map<String, String> xml;
  private Map<String, Object> split_options;
  private Map<String, Object> procedure_dict;
  private Map<String, VariableVO> variable_dict;
  private Map<String, BroadcastVO> broadcast_dict;

  public int getBlock_count_visible_only() {
    return block_count_visible_only;
  }

  public int getBlock_count() {
    return block_count;
  }

  public Map<String, String> getXml() {
    return xml;
  }



  public Map<String, Object> getSplit_options() {
    return split_options;
  }

  public Map<String, Object> getProcedure_dict() {
    return procedure_dict;
  }

  public Map<String, VariableVO> getVariable_dict() {
    return variable_dict;
  }

  public Map<String, BroadcastVO> getBroadcast_dict() {
    return broadcast_dict;
  }
}
