package com.dranorel.creativecenter.event;

/**
 * 基础素材下载并解压完成
 */
public class BaseMaterialDownloadSuccessEvent {
}
