/*
 * Describes an actor copy: the source actor id, the new actor id and a styles_track map of strings
 * to strings. All three are filled only through setters and are never read back within this class.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import java.util.Map;

public class GetCopyActorBlockMsg extends BaseJsonBean {
  private String original_actor_id;
  private String new_actor_id;
  private Map<String,String> styles_track ;

  public void setOriginal_actor_id(String original_actor_id) {
    this.original_actor_id = original_actor_id;
  }

  public void setNew_actor_id(String new_actor_id) {
    this.new_actor_id = new_actor_id;
  }

  public void setStyles_track(Map<String, String> styles_track) {
    this.styles_track = styles_track;
  }
}
