/*
 * Describes an image style for an entity: a path, style content, center point, entity id and style
 * id. Entity type and local file path are kept alongside as transient side data.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class LocalImgInfoMsg extends BaseJsonBean {
    public String path;
    /**
     * Transient, so serializers that honor the modifier leave it out; it is set only through the
     * constructor.
     */
    private transient int entityType;
    private String style_content;
    private CenterPoint center_point;
    private String entity_id;
    private String style_id;
    private transient String localPath;

    public LocalImgInfoMsg(int entityType) {
        this.entityType = entityType;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public void setCenter_point(CenterPoint center_point) {
        this.center_point = center_point;
    }

    /**
     * Returns an independent copy with the same entity type, local path, entity id and style id.
     * center_point is rebuilt from its coordinates so moving one does not move the other, and it
     * stays null when the source has none. path and style_content are not carried over.
     */
    public LocalImgInfoMsg copy(){
        LocalImgInfoMsg local=new LocalImgInfoMsg(entityType);
        local.setLocalPath(localPath);
        local.setEntity_id(entity_id);
        local.setStyle_id(style_id);
        if(center_point!=null){
            local.setCenter_point(new CenterPoint(center_point.getX(),center_point.getY()));
        }
        return local;
    }
}
