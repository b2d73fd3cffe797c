/*
 * Two mutable static flags, both true by default, that any code can read or change.
 */
package com.melberix.creativestore.config;

/**
 * 素材库页面可用的入口：本地图片导入与 MIDI 音乐
 */
public class ConfigPageLoad {
    public static boolean imageSourcesInput = true;
    public static boolean midiInput = true;
}
