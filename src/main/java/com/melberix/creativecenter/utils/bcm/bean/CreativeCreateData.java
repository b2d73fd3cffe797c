/*
 * Holds one creative work's metadata as a serializable record. compareTo orders records by
 * modifiedTime, newest first. toWorksEvent turns a record into a WorksEvent carrying its type,
 * name, paths and flags, and gives a mould a new name and a fresh destination folder. Both
 * getWorkUid and the event's srcPath are derived from coverPath.
 */
package com.melberix.creativecenter.utils.bcm.bean;

import android.text.TextUtils;

import com.melberix.creativecenter.utils.bcm.CreativeBcmHelper;
import com.melberix.creativestore.bean.CloudVariable;
import com.melberix.creativestore.bean.WorksEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存于本地cacheDir目录下的文件的属性说明：
 * downloadStatus:下载的状态
 * isMould：是否是mould
 */
public class CreativeCreateData implements Comparable<CreativeCreateData>, Serializable {
    public static final String PREVIEW_URL = "https://static.example/nemo/default-preview.cover";

    public static final int TYPE_MODULE = 1;
    public static final int TYPE_LESSON_WORK = 2;
    public static final int TYPE_LESSON = 3;

    public int uploadStatus;   //上传的状态
    public int downloadStatus;  //下载的状态
    public boolean isMould; //是否是mould
    public boolean have_published_status; //是否是已发布作品

    //{region 公有参数
    public String work_id;
    public String worksName = "";
    public String bcm_url; //bcm在服务器上的url
    public String bcmVersion;
    public String modifiedTime;
    public String description;  //string 非必填
    public String coverPath;
    public String publishPreview = PREVIEW_URL;
    public List<CloudVariable> cloudVariables;

    //{region 作品独有参数
    public String workPath; //bcm在本地的路径
    public int publishStatus; //0草稿，1未发布，2已发布
    //}endregion

    //{region 课程作品独有参数
    public String desc;  //描述
    public int blocks;  //积木数量
    public int roles;   //角色数
    public Long parent_id;
    public boolean needShowDot;
    public long template_id;
    public int template_type;
    //}endregion

    public Map<String, Object> extraDatas = new HashMap<>();

    //}endregion

    //region 课程作品独有参数
    public boolean isOpenAssistMode; //是否打开了看课助手的页面
    public boolean isLandscape; //是否横屏
    //endregion

    public static CreativeCreateData CreateFooter(){
        CreativeCreateData data = new CreativeCreateData();
        data.coverPath = "footer";
        return data;
    }

    public CreativeCreateData() {
    }

    public CreativeCreateData(String name, String url, String cover, String version) {
        worksName = name;
        bcmVersion = version;
        bcm_url = url;
        coverPath = cover;
    }

    public WorksEvent toWorksEvent() {
        WorksEvent worksEvent = new WorksEvent();
        // A mould gets type 2, a name from CreativeBcmHelper.getName and a fresh destination from
        // createNewPath; any other work keeps its own name with type 1.
        if (isMould) {
            worksEvent.type = 2;
            worksEvent.name = CreativeBcmHelper.getName(worksName, 1);
            worksEvent.desDirPath = CreativeBcmHelper.createNewPath();
        } else {
            worksEvent.type = 1;
            worksEvent.name = worksName;
        }
        // Only publishStatus 2 counts as published; 0 and 1 give false.
        worksEvent.havePublished = publishStatus == 2;
        worksEvent.havePublishStatus = have_published_status;
        worksEvent.workId = work_id;
        // srcPath is the result of getPrefixPart on coverPath with .bcm appended.
        worksEvent.srcPath = CreativeBcmHelper.getPrefixPart(coverPath) + ".bcm";
        worksEvent.isOpenAssistMode = isOpenAssistMode;
        worksEvent.needShowDot = needShowDot;
        worksEvent.setLandscapeStage(isLandscape);
        return worksEvent;
    }

    /**
     * Returns the cover file's name without path or extension: /a/b/abc123.png gives abc123. An
     * empty or null coverPath gives an empty string, and a coverPath with no dot after its last
     * slash makes substring throw.
     */
    public String getWorkUid(){
        return TextUtils.isEmpty(coverPath)
                ? ""
                : coverPath.substring(coverPath.lastIndexOf("/") + 1, coverPath.lastIndexOf("."));
    }

    @Override
    public String toString() {
        return "CreativeCreateData{" +
                "work_id='" + work_id + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", bcm_url='" + bcm_url + '\'' +
                '}';
    }

    @Override
    public int compareTo(CreativeCreateData data) {
        // The operands are swapped, so the larger modifiedTime sorts first, e.g. 200 before 100.
        // The comparison is on strings, so 9 sorts before 10 unless both values have the same
        // width, and neither value may be null.
        return data.modifiedTime.compareTo(modifiedTime);
    }
}
