/*
 * Bundles an origin style id, a new style id and a scene id, set only through the constructor
 * since the class has no accessors.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class BgCopyPropertyInfo implements Serializable {
    private String origin_style_id;//必填 string ""
    private String new_style_id;//必填 string ""

    private String scene_id;//必填 string ""

    public BgCopyPropertyInfo(String originStyleId, String newStyleId, String sceneId) {
        origin_style_id = originStyleId;
        new_style_id = newStyleId;
        scene_id = sceneId;
    }
}
