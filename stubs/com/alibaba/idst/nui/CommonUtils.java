// Plain stand-in (host): Alibaba NUI speech SDK (vendor AAR only, native). Model workspace path.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    /** 本地模型工作目录（stand-in 不带模型，只建目录） */
    public static String getModelPath(Context context) {
        File dir = new File(context.getFilesDir(), "asr_my");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
