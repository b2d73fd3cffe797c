/*
 * Constructor fills the two public fields, and the inherited toString renders the message as JSON.
 */
package com.melberix.creativestore.bean;

/**
 * 初始化插件的消息
 */
public class InitPluginMsg extends BaseJsonBean {
    public String plugin_name;
    public String plugin_type;

    public InitPluginMsg(String pluginName, String pluginType) {
        this.plugin_name = pluginName;
        this.plugin_type = pluginType;
    }
}
