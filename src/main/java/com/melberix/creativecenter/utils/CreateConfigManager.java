/*
 * Process-wide singleton: the holder class creates the instance lazily and thread-safely on the
 * first getInstance call, and isPad is false until assigned.
 */
package com.melberix.creativecenter.utils;

/**
 * 创作页的全局配置
 */
public class CreateConfigManager {
    /**
     * 是否以平板布局展示，初始化时写入
     */
    public boolean isPad;

    private static class Holder {
        private static final CreateConfigManager INSTANCE = new CreateConfigManager();
    }

    public static CreateConfigManager getInstance() {
        return Holder.INSTANCE;
    }
}
