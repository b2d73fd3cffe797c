package com.dranorel.creativecenter.event;

/**
 * 主题素材开始下载
 */
public class ThemeMaterialDownloadStartEvent {
}
