/*
 * Immutable serializable result carrying a saved file path, a role name and a center point; every
 * field is set once in the constructor and only read afterward through the getters.
 */
package cn.melberix.android.sketch.model;

import java.io.Serializable;

/**
 * 画板的结果：保存的图片、角色名和中心点（图片像素坐标）
 */
public class ResultInfo implements Serializable {
    private final String filePath;
    private final String roleName;
    private final float centerPointX;
    private final float centerPointY;

    public ResultInfo(String filePath, String roleName, float centerPointX, float centerPointY) {
        this.filePath = filePath;
        this.roleName = roleName;
        this.centerPointX = centerPointX;
        this.centerPointY = centerPointY;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRoleName() {
        return roleName;
    }

    public float getCenterPointX() {
        return centerPointX;
    }

    public float getCenterPointY() {
        return centerPointY;
    }
}
