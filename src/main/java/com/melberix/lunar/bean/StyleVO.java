/*
 * Describes one style image: id, name, a texture name or a url, optional base64 data and a center
 * point. createStyle builds a style from one resource string. The two copy methods make a new
 * style with the same texture and url and its own CenterPoint, either keeping the id or taking a
 * new one.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class StyleVO extends BaseJsonBean implements Serializable {
    /**
     * Marked transient, so Java serialization skips it and a deserialized style reads false;
     * neither copy method sets it.
     */
    public transient boolean isFromCopy;
    private String id;
    private String name;
    private String texture;
    private String url;
    private String base64;
    private CenterPoint center_point;

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTexture() {
        return texture;
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CenterPoint getCenter_point() {
        // Fills a missing center with (0.0, 0.0) and stores it, so this getter never returns null
        // but may change the object.
        if (center_point == null) {
            center_point = new CenterPoint(0.0, 0.0);
        }
        return center_point;
    }

    public void setCenter_point(CenterPoint center_point) {
        this.center_point = center_point;
    }

    /**
     * Copies id, texture, url and a fresh CenterPoint built from x and y; name and base64 stay
     * null, and a null center stays null.
     */
    public StyleVO copy() {
        StyleVO newStyle = new StyleVO();
        newStyle.setId(id);
        if (center_point != null) {
            newStyle.setCenter_point(new CenterPoint(center_point.getX(), center_point.getY()));
        }
        newStyle.setTexture(texture);
        newStyle.setUrl(url);
        return newStyle;
    }

    /**
     * Same as copy() except that the new style takes the given id.
     */
    public StyleVO copy(String id) {
        StyleVO newStyle = new StyleVO();
        newStyle.setId(id);
        if (center_point != null) {
            newStyle.setCenter_point(new CenterPoint(center_point.getX(), center_point.getY()));
        }
        newStyle.setTexture(texture);
        newStyle.setUrl(url);
        return newStyle;
    }

    /**
     * textUrlName must be non-null because startsWith is called on it.
     */
    public static StyleVO createStyle(String id, String name, String textUrlName, CenterPoint center_point) {
        StyleVO backGroundStyle = new StyleVO();
        backGroundStyle.setId(id);
        backGroundStyle.setName(name);
        backGroundStyle.setCenter_point(center_point == null ? new CenterPoint(0.0, 0.0) : center_point);
        // built-in resources go to texture, anything else is a url
        if (textUrlName.startsWith("res")) {
            backGroundStyle.setTexture(textUrlName);
        } else {
            backGroundStyle.setUrl(textUrlName);
        }

        return backGroundStyle;
    }

}
