/*
 * Observable, serializable model of one actor: its position, scale, rotation, visibility, lock and
 * edit-hidden flags, style list, block XML and scene. Most setters call notifyPropertyChanged so
 * that bound views refresh; setId, setScene_id, setStyles, setBlocksXML and setHidden_in_edit do
 * not. Rotation is stored in radians, but getRotation and setRotation work in degrees, while
 * getRadian and setRadian give raw access. copy() builds an independent duplicate with its own
 * style list.
 */
package com.dranorel.creativestore.bean;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;

import java.io.Serializable;
import java.util.Vector;

public class ActorVO extends BaseObservable implements Serializable {
    private String id;
    private String current_style_id;
    /**
     * Transient, so Java serialization skips it. copy() also leaves it false on the duplicate.
     */
    public transient boolean can_reset;//脱离操作依赖的属性
    private String name;
    private double x;
    private double y;
    private double scale;
    private boolean visible;
    private double rotation;
    private String blocksXML;

    /**
     * Not transient, so it is serialized, and copy() carries it over. Its setter sends no change
     * notification.
     */
    private boolean hidden_in_edit;//是否在编辑窗隐藏

    private boolean locked;
    private String scene_id;

    /**
     * copy() duplicates this Vector, so it must be non-null by the time copy() runs.
     */
    private Vector<String> styles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrent_style_id() {
        return current_style_id;
    }

    public void setCurrent_style_id(String current_style_id) {
        this.current_style_id = current_style_id;
        notifyPropertyChanged(BR.current_style_id);
    }

    public void setCan_reset(boolean can_reset) {
        this.can_reset = can_reset;
        notifyPropertyChanged(BR.can_reset);
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    /**
     * All three flags are transient and start false on a copy, except isBackground, which copy()
     * passes through the private constructor.
     */
    public transient  boolean isSelected;
    public transient  boolean isBackground ;
    public transient boolean isEditStatus;

    public boolean isSelected() {
        return   isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        notifyPropertyChanged(BR.selected);
    }

    public boolean isEditStatus() {
        return  isEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        isEditStatus = editStatus;
        notifyPropertyChanged(BR.editStatus);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
        notifyPropertyChanged(BR.x);
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        notifyPropertyChanged(BR.y);
    }

    public Vector<String> getStyles() {
        return styles;
    }

    public void setStyles(Vector<String> styles) {
        this.styles = styles;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyPropertyChanged(BR.visible);
    }

    /**
     * A stored scale equal to 0.0 (including -0.0, since == treats them alike) is returned as
     * 0.001. For example, setScale(0) followed by getScale() gives 0.001. Every other value,
     * negative ones included, comes back unchanged.
     */
    public double getScale() {
        double realScale = this.scale;
        if (this.scale == 0.0) {
            return 1.0E-3;
        }

        if (this.scale == 0.0) {
            realScale = -1.0E-3;
        }

        return realScale;
    }

    public void setScale(double scale) {
        this.scale = scale;
        notifyPropertyChanged(BR.scale);
    }

    /**
     * Converts the stored radians to degrees: a stored π/2 ≈ 1.5708 is returned as 90.0.
     */
    public double getRotation() {
        return this.rotation * 180.0 / Math.PI;
    }

    /**
     * Takes degrees and stores radians: setRotation(180) stores π, so getRadian() then returns
     * about 3.1416.
     */
    public void setRotation(double rotation) {
        this.rotation =  rotation * Math.PI / 180.0;
        notifyPropertyChanged(BR.rotation);

    }

    /**
     * Stores the value directly as radians, skipping the degree conversion, and fires the same
     * rotation notification as setRotation.
     */
    public void setRadian(double radian) {
        this.rotation = radian;
        notifyPropertyChanged(BR.rotation);

    }

    public double getRadian(){
      return this.rotation;
    }

    public String getBlocksXML() {
        return blocksXML;
    }

    public void setBlocksXML(String blocksXML) {
        this.blocksXML = blocksXML;
    }

    public ActorVO() {
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        notifyPropertyChanged(BR.locked);
    }

    public boolean isHidden_in_edit() {
        return hidden_in_edit;
    }

    public void setHidden_in_edit(boolean hidden_in_edit) {
        this.hidden_in_edit = hidden_in_edit;
    }

    /**
     * Assigns rotation without conversion, so it expects radians. It leaves styles, locked and
     * hidden_in_edit unset.
     */
    private ActorVO(String id, String current_style, String name, double x, double y, double scale, boolean visible, double rotation,String xmlString, boolean isBackground,String scene_id) {
        this.id = id;
        this.current_style_id = current_style;
        this.name = name;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.visible = visible;
        this.rotation = rotation;
        this.scene_id = scene_id;
        this.blocksXML = xmlString;
        this.isBackground = isBackground;
    }

    /**
     * Every field is a primitive, an immutable String or a freshly copied Vector, so later edits
     * to either object do not affect the other. new Vector<>(styles) throws NullPointerException
     * when styles is null.
     */
    public ActorVO copy() {
        ActorVO actorVO = new ActorVO(this.id, this.current_style_id, this.name, this.x, this.y, this.scale, this.visible, this.rotation,this.blocksXML, this.isBackground, this.scene_id);
        actorVO.setLocked(this.locked);
        actorVO.setHidden_in_edit(this.hidden_in_edit);
        Vector<String> styleCopy = new Vector<>(this.styles);
        actorVO.setStyles(styleCopy);
        return actorVO;
    }
}
