/*
 * Holds the relative directory pieces that TeamDownloadManager joins after the nemo_users_db base
 * directory to build sound, image and cache paths.
 */
package com.melberix.team.bean;

/**
 * <p>
 * 下载目录配置，包括图片和声音
 * </p>
 */
public class DownloadConfig{

    /**
     * Used with baseTaskDirPath to build the per-work record directory for sounds.
     */
    public String workUid;

    public String baseTaskDirPath;
    /**
     * 图片的存放路径，拼接在 nemo_users_db 目录之后
     */
    public String baseStylesDirPath;
    /**
     * 缓存资源存放路径，拼接在 nemo_users_db 目录之后
     */
    public String baseCacheResourceDirPath;

    public DownloadConfig(String workUid, String baseTaskDirPath, String baseStylesDirPath,
                          String baseCacheResourceDirPath) {
        this.workUid = workUid;
        this.baseTaskDirPath = baseTaskDirPath;
        this.baseStylesDirPath = baseStylesDirPath;
        this.baseCacheResourceDirPath = baseCacheResourceDirPath;
    }

    /**
     * Leaves workUid and baseTaskDirPath null, which turns off the user-directory check for sounds
     * in fetchResourcesInfo.
     */
    public DownloadConfig(String baseStylesDirPath, String baseCacheResourceDirPath) {
        this.baseStylesDirPath = baseStylesDirPath;
        this.baseCacheResourceDirPath = baseCacheResourceDirPath;
    }
}
