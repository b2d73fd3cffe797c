/*
 * Describes one scene: its visibility, name, id, block XML, actor ids, styles, scale and current
 * style. getBackGroudInfo presents the scene as a background ActorVO built from these fields.
 */
package com.dranorel.creativestore.bean;

import java.io.Serializable;
import java.util.Vector;

public class SceneVO implements Serializable {
    private boolean visible;
    private String name;
    private String id;
    private String blocksXML;
    private Vector<String> actors;
    private String current_style_id;
    private String scale;
    private Vector<String> styles; //本地添加的背景

    /**
     * Declared transient, so Java serialization of a scene leaves it out and a deserialized scene
     * has it null.
     */
    private transient String currentActorId;

    public String getCurrentActorId() {
        return currentActorId;
    }

    public void setCurrentActorId(String currentActorId) {
        this.currentActorId = currentActorId;
    }

    public String getId() {
        return id;
    }

    public String getCurrent_style_id() {
        return current_style_id;
    }

    public void setCurrent_style_id(String current_style_id) {
        this.current_style_id = current_style_id;
    }

    public Vector<String> getStyles() {
        return styles;
    }

    public void setStyles(Vector<String> styles) {
        this.styles = styles;
    }

    public Vector<String> getActors() {
        return actors;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getBlocksXML() {
        return blocksXML;
    }

    public void setBlocksXML(String blocksXML) {
        this.blocksXML = blocksXML;
    }

    /**
     * Returns a fresh ActorVO flagged as background, carrying over visibility, name, blocks, id,
     * styles and current style. Rotation, scale and position are set to 0.0, and the scene's
     * actors and scale string are not passed on.
     */
    public ActorVO getBackGroudInfo() {
        ActorVO actorVO = new ActorVO();
        actorVO.isBackground = true;
        actorVO.setVisible(visible);
        actorVO.setName(name);
        actorVO.setBlocksXML(blocksXML);
        actorVO.setId(id);
        actorVO.setStyles(styles);
        actorVO.setCurrent_style_id(current_style_id);
        actorVO.setRotation(0.0);
        actorVO.setScale(0.0);
        actorVO.setX(0.0);
        actorVO.setY(0.0);
        return actorVO;
    }
}
