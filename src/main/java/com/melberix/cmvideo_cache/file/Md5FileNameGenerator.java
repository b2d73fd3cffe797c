/*
 * Names a cache file after the MD5 of its URL, adding the URL's extension when that extension is
 * short.
 */
package com.melberix.cmvideo_cache.file;

import android.text.TextUtils;

import com.melberix.cmvideo_cache.ProxyCacheUtils;

/**
 * 根据url生成MD5加密的文件名
 * <p>
 * Generate file names based on MD5 from URL
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    //MD5加密文件名，缓存格式跟在后面
    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        return !TextUtils.isEmpty(extension) ? name + "." + extension : name;
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The text after the last dot is used only if that dot comes after the last slash and at
        // most four characters follow it. For example, ".../v.mp4" gives "mp4", while
        // ".../v.html?x=1" gives no extension.
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + 4 > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
