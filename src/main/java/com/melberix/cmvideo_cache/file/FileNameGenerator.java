/*
 * One-method contract whose implementations choose how each URL becomes a name.
 */
package com.melberix.cmvideo_cache.file;

/**
 * 根据url生成缓存文件名
 */
public interface FileNameGenerator {
    String generate(String url);
}
