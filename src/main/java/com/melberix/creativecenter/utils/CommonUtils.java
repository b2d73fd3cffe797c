/*
 * Reports the free bytes on the data partition.
 */
package com.melberix.creativecenter.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间
 */
public class CommonUtils {
    /**
     * 内部存储的可用字节数
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks times block size, using the long variants so large volumes do not
        // overflow an int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
