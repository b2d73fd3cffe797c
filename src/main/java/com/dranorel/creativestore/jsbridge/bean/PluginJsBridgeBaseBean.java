/*
 * Bean naming a target plugin and carrying an untyped payload.
 */
package com.dranorel.creativestore.jsbridge.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

public class PluginJsBridgeBaseBean extends BaseJsonBean {
    private String plugin_name;
    private Object payload;
}
