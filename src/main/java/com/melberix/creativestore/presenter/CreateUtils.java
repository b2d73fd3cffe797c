/*
 * Builds the directory path where a user's material images are stored, under the application's
 * files directory.
 */
package com.melberix.creativestore.presenter;

import com.melberix.creativecenter.CreativeCenterUtils;

/**
 * 创作页与编辑器网页之间的桥：作品数据、保存与素材
 */
public class CreateUtils {

    /**
     * 用户素材图片目录：已登录为 userId，未登录为 unlogin
     */
    public static String getUserMaterialsImagePath() {
        // Example: with files dir /data/files and folder name u1, returns
        // /data/files/nemo_users_db/u1/user_material/.
        return CreativeCenterUtils.getInstance().getApplication().getFilesDir()
                + "/nemo_users_db/" + CreativeCenterUtils.getInstance().getSaveImageFoldName() + "/user_material/";
    }
}
