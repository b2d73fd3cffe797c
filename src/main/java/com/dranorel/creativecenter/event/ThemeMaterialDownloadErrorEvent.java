package com.dranorel.creativecenter.event;

/**
 * 主题素材下载失败
 */
public class ThemeMaterialDownloadErrorEvent {
}
