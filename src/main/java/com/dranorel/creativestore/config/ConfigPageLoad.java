/*
 * A mutable static flag, true by default, that any caller can switch off.
 */
package com.dranorel.creativestore.config;

/**
 * 素材库页面可用的入口：本地图片导入
 */
public class ConfigPageLoad {
    public static boolean imageSourcesInput = true;
}
