/*
 * Produces the JSON text of an empty starting project with one scene and no actors, styles,
 * variables, sounds or broadcasts. The template is first filled with the localized default work
 * and scene names. Those names are then swapped for the caller's values by plain string
 * replacement.
 */
package com.dranorel.creativestore.bean;

import com.dranorel.creativecenter.R;
import com.dranorel.creativecenter.RobotCreativeCenterUtils;

import java.io.Serializable;

public class DefaultBcm implements Serializable {

    public String getDefaultBcm(String workName, String bg_name,Boolean isEnd) {
        // Both defaults are read from the application's resources on every call, so they match the
        // resource values in effect at that moment.
        String WORKNAME =RobotCreativeCenterUtils.getInstance().getApplication().getString(R.string.creative_default_work_name);
        String BG_NAME =RobotCreativeCenterUtils.getInstance().getApplication().getString(R.string.creative_default_bg_name);
        // The current scene, the only entry of the scene order and the single key of the scene
        // dictionary all use the same id. That makes the one scene both present and current.
        String DefaultseriBcm = "{\n" +
                "  \"project_name\": \"" + WORKNAME + "\",\n" +
                "  \"app_version\": \"2.1.0\",\n" +
                "  \"actors\": {\n" +
                "    \"current_actor\": \"\",\n" +
                "    \"actors_dict\": {\n" +
                "    }\n" +
                "  },\n" +
                "  \"scenes\": {\n" +
                "    \"current_scene\": \"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\",\n" +
                "    \"scenes_order\": [\"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\"],\n" +
                "    \"scenes_dict\": {\n" +
                "      \"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\": {\n" +
                "        \"id\": \"700824a5-44a8-4d03-a7e8-aa95d87e9b2a\",\n" +
                "        \"current_style_id\": \"\",\n" +
                "        \"name\": \"" + BG_NAME + "\",\n" +
                "        \"styles\": [],\n" +
                "        \"actors\": [],\n" +
                "        \"visible\": false,\n" +
                "        \"blocksXML\": \"\"\n" +
                "      }\n" +
                "    }\n" +
                "  },\n" +
                "  \"styles\": {\n" +
                "    \"styles_dict\": {\n" +
                "    }\n" +
                "  },\n" +
                "  \"variable\": {\n" +
                "    \"variable_dict\": {},\n" +
                "    \"show_config_variable_popup\": false,\n" +
                "    \"show_rename_variable_dialog\": false,\n" +
                "    \"flyout_width\": 0\n" +
                "  },\n" +
                "  \"audios\": {\n" +
                "    \"sounds\": {}\n" +
                "  },\n" +
                "  \"broadcast\": {\n" +
                "    \"broadcast_dict\": {},\n" +
                "    \"show_add_broadcast_dialog\": false\n" +
                "  }\n" +
                "}";
        // String.replace swaps every occurrence. For example, if the default work name resource
        // reads A and workName is B, project_name becomes B. A null workName or bg_name makes
        // replace throw NullPointerException.
        return DefaultseriBcm
                .replace(WORKNAME, workName)
                .replace(BG_NAME, bg_name);
    }
}
