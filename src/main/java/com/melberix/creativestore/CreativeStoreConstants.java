package com.melberix.creativestore;

/**
 * 创作页的屏幕尺寸，由页面在布局时写入
 */
public class CreativeStoreConstants {
    /**
     * 屏幕宽度（横屏时的长边）
     */
    public static int SYSTEM_WIDTH;
    /**
     * 横屏时的高度，即屏幕短边
     */
    public static int SYSTEM_LAND_HEIGHT;
    /**
     * 刘海所占的边距
     */
    public static int NOTCHMARGIN;
}
