/*
 * Serializable holder of an audio file's name, path, size, uuid and extension, kept in public
 * mutable fields.
 */
package com.melberix.creativecenter.bean;

import java.io.Serializable;

/**
 * 手机里的一个音频文件：导入时复制为 record/&lt;uuid&gt;.&lt;extName&gt;
 */
public class MaterialUploadBean implements Serializable {
    public String audioName;
    public String path;
    public long audioSize;
    public String uuid;
    public String extName;
}
