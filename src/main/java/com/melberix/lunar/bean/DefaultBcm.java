/*
 * Holds the JSON text of a blank project: one background scene with one style and empty actors,
 * variables, sounds and broadcasts, handed out as a String and replaceable by the setter.
 */
package com.melberix.lunar.bean;

public class DefaultBcm {

    /**
     * Each new instance gets the same literal; the scene id in scenes_order and scenes_dict and
     * the style id in styles and styles_dict must stay equal, or the scene would point at missing
     * entries.
     */
    private String defaultBcm = "{\"project_name\":\"新的作品\",\"app_version\":\"2.3.0\",\"actors\":{\"current_actor\":\"\",\"actors_dict\":{}},\"scenes\":{\"current_scene\":\"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\",\"scenes_order\":[\"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\"],\"scenes_dict\":{\"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\":{\"id\":\"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\",\"current_style_id\":\"623b814d-52e2-4971-8dca-7586d2a385c2\",\"name\":\"背景\",\"styles\":[\"623b814d-52e2-4971-8dca-7586d2a385c2\"],\"actors\":[],\"visible\":true}}},\"styles\":{\"styles_dict\":{\"623b814d-52e2-4971-8dca-7586d2a385c2\":{\"id\":\"623b814d-52e2-4971-8dca-7586d2a385c2\",\"texture\":\"res/drawable/default_empty_background.png\",\"name\":\"背景\"}}},\"variable\":{\"variable_dict\":{}},\"audios\":{\"sounds\":{}},\"broadcast\":{\"broadcast_dict\":{}}}";


    public String getDefaultBcm() {
        return defaultBcm;
    }

    /**
     * Replaces the text for this instance only, since the field is not static.
     */
    public void setDefaultBcm(String defaultBcm) {
        this.defaultBcm = defaultBcm;
    }

}
