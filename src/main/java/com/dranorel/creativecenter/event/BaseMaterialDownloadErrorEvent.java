package com.dranorel.creativecenter.event;

/**
 * 基础素材下载失败
 */
public class BaseMaterialDownloadErrorEvent {
}
