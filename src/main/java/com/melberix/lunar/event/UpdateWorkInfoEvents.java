package com.melberix.lunar.event;

/**
 * 修改作品信息更新主题
 */
public class UpdateWorkInfoEvents {
}
