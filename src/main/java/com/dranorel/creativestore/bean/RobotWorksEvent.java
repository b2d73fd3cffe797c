/*
 * Carries the details of a created or opened robot work and turns them into creation data.
 * getWorkUid derives a work identifier from the file paths. toCreateData maps the fields onto a
 * RobotCreativeCreateData and adds the current bcm version.
 */
package com.dranorel.creativestore.bean;

import android.text.TextUtils;

import com.dranorel.creativecenter.RobotCreativeCenterUtils;
import com.dranorel.creativecenter.utils.bcm.RobotCreativeBcmHelper;
import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData;

import java.io.Serializable;

/**
 * 创建作品的Event
 */
public class RobotWorksEvent implements Serializable {
    public String workId;
    public String name;
    /**
     * Empty string rather than null, so path checks start from a known value; getWorkUid and
     * toCreateData both test it with TextUtils.isEmpty.
     */
    public String srcPath = "";
    public String desDirPath = "";
    public String bcmUrl;
    public boolean needShowDot;
    public boolean isOpenAssistMode;
    public boolean havePublished;
    public boolean isLesson;
    public long lessonId;//课程id
    public long termId;//课程单元id
    public String assistorId;//辅助者用户id
    public String seekHelperUid;//求助者用户id
    public String seekHelperWorkId;//求助者作品id
    public String seekHelperWorkUid;//求助者作品名
    public boolean isLogin;
    public String materialsUrl;
    public int videoDuration;
    public String video;
    public String keyFrameUrl;
    public boolean update;
    public boolean havePublishStatus;//是否有发布状态

    public void setLandscapeStage(boolean landscapeStage) {
        isLandscapeStage = landscapeStage;
    }

    public boolean isLandscapeStage() {
        return isLandscapeStage;
    }

    private boolean isLandscapeStage = false; //是否是横屏作品

    public int type;

    public int progress;

    /**
     * Takes the file name of srcPath without its extension: "/a/b/work.bcm" drops ".bcm" to
     * "/a/b/work", then keeps the part after the last slash, "work". When srcPath yields nothing,
     * it falls back to the last segment of desDirPath: "/x/y/uid" gives "uid", while a trailing
     * slash gives "".
     */
    public String getWorkUid() {
        String workUid = "";
        if (!TextUtils.isEmpty(srcPath)) {
            int suffixIndex = srcPath.lastIndexOf(".");
            // Strips the suffix only when the last dot comes after the last slash, so "/a.b/work"
            // is kept whole.
            workUid = suffixIndex > srcPath.lastIndexOf("/") ? srcPath.substring(0, suffixIndex) : srcPath;
        }

        if (TextUtils.isEmpty(workUid)) {
            if (TextUtils.isEmpty(desDirPath)) {
                return "";
            }
            int prefixIndex = desDirPath.lastIndexOf("/");
            workUid = desDirPath.substring(prefixIndex);
            workUid = workUid.replace("/", "");
            return workUid;
        }
        int prefixIndex = workUid.lastIndexOf("/");
        workUid = workUid.substring(prefixIndex);
        workUid = workUid.replace("/", "");
        return workUid;
    }

    public boolean isHavePublishStatus() {
        return havePublishStatus;
    }

    /**
     * Builds creation data from this event. The cover path is srcPath with ".bcm" swapped for
     * ".cover" (String.replace changes every occurrence), and the work path comes from
     * RobotCreativeBcmHelper.getPrefixPart on that cover path. Both stay unset when srcPath is
     * empty.
     */
    public RobotCreativeCreateData toCreateData() {
        RobotCreativeCreateData roboArrayList = new RobotCreativeCreateData();
        roboArrayList.work_id = workId;
        roboArrayList.worksName = name;
        roboArrayList.bcm_url = bcmUrl;
        roboArrayList.bcmVersion = RobotCreativeCenterUtils.getInstance().getBcmVersion();
        if (!TextUtils.isEmpty(srcPath)) {
            String saveCoverPath = srcPath.replace(".bcm", ".cover");
            roboArrayList.coverPath = saveCoverPath;
            roboArrayList.workPath = RobotCreativeBcmHelper.getPrefixPart(saveCoverPath);
        }
        // Published works map to status 2, all others to 0.
        roboArrayList.publishStatus = havePublished ? 2 : 0;
        roboArrayList.have_published_status = havePublishStatus;
        return roboArrayList;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getWorkId() {
        return workId;
    }
}
