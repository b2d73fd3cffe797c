/*
 * Models a whole project document: name, app version, actors, scenes, styles, variables, audios,
 * broadcasts, procedures, split options, block count and stage size. copy() produces a separate
 * object by writing this one to JSON and parsing it back. isLandscape() compares the stage width
 * with its height.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;
import com.melberix.creativestore.bean.BlockCount;

import com.melberix.lunar.bean.SoundsVO;

import com.melberix.creativestore.utils.CreativeGsonUtil;

public class RobotBcmVO extends BaseJsonBean {
  private String project_name;
  private String app_version;
  private ActorsVO actors;
  private ScenesVO scenes;
  private StylesVO styles;
  private VariablesVO variable;
  private SoundsVO audios;
  private BroadcastsVO broadcast;

  private ProceduresVO procedures;
  private SplitOptionsVO split_options;

  private BlockCount block_count;
  private StageSize stage_size;

  /**
   * Starts at 1 for every new instance and has no setter.
   */
  private int robot_type = 1;

  public int getRobot_type() {
    return robot_type;
  }

  public BlockCount getBlock_count() {
    return block_count;
  }

  public void setBlock_count(BlockCount block_count) {
    this.block_count = block_count;
  }

  public ActorsVO getActors() {
    return actors;
  }

  public ScenesVO getScenes() {
    return scenes;
  }

  public StylesVO getStyles() {
    return styles;
  }

  public VariablesVO getVariable() {
    return variable;
  }

  public SoundsVO getAudios() {
    return audios;
  }

  public void setAudios(SoundsVO audios) {
    this.audios = audios;
  }

  public BroadcastsVO getBroadcast() {
    return broadcast;
  }

  /**
   * Created lazily so callers never get null and can fill the result in place; the new object
   * becomes part of this bean.
   */
  public ProceduresVO getProcedures() {
    if (procedures == null) {
      procedures = new ProceduresVO();
    }
    return procedures;
  }

  public SplitOptionsVO getSplit_options() {
    if (split_options == null) {
      split_options = new SplitOptionsVO();
    }
    return split_options;
  }

  /**
   * Round-trips through JSON, so the copy shares no objects with the original but holds only what
   * survives that round trip.
   */
  public RobotBcmVO copy() {
    return CreativeGsonUtil.getInstance()
        .parseJson(CreativeGsonUtil.getInstance().toJsonStr(this), RobotBcmVO.class);
  }

  public String toStringWithIgnore() {
    return CreativeGsonUtil.getInstance().toJsonStr(this, true);
  }

  public StageSize getStageSize() {
    return stage_size;
  }

  /**
   * False when the stage size is missing or square. For example, 1920 by 1080 gives true and 1080
   * by 1920 gives false.
   */
  public boolean isLandscape(){
    return getStageSize()!=null&&getStageSize().getWidth()>getStageSize().getHeight();
  }

}
