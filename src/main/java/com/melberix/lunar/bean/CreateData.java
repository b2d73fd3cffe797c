/*
 * Editable work record holding its bcm url, cover, names, sharing text, cloud variables, review
 * and publish state, course links and template kind. Plain public fields hold most of the data,
 * and a few transient ones are only for use while the app runs. compareTo orders works by their
 * modifiedTime string so a sorted list puts the greater string first.
 */
package com.melberix.lunar.bean;

import com.melberix.creativestore.bean.CloudVariable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 创编应该可编辑的项目
 */

public class CreateData extends BaseData implements Comparable<CreateData> {
    /**
     * Kept only in source and declaring no members, so placing it on reviewState checks nothing at
     * compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WorkType {
    }

    /**
     * Work-type codes run from 1001 to 1006; CPP is listed before ROBOT here, though each keeps
     * its own value.
     */
    public static final int WORK_TYPE_NEMO = 1001;
    public static final int WORK_TYPE_PYTHON = 1002;
    public static final int WORK_TYPE_KIDS = 1003;
    public static final int WORK_TYPE_KITTEN_N = 1004;
    public static final int WORK_TYPE_CPP = 1006;
    public static final int WORK_TYPE_ROBOT = 1005;
    /**
     * A separate set of small codes, 1 to 3, for the page a work belongs to, not to be mixed with
     * the 1001-based work types.
     */
    public static final int TYPE_MODULE = 1;// 模块页面
    public static final int TYPE_LESSON_WORK = 2;// 课程练习
    public static final int TYPE_LESSON = 3;//课程
    public String coverPath;
    public String shareTitle;
    public String shareDescription;
    public long linkId;
    public List<CloudVariable> cloudVariables;
    public String bcmVersion; // bcm版本
    public int publishStatus;
    public String publishPreview;
    public String stepId;
    public int workType;
    public int roles;
    public int blocks; // 积木数
    public boolean isLandscape;
    public String modifiedTime;
    public String materialsUrl; // 失效字段
    public List<String> material_urls; // 课程练习作品素材url
    public String desc; // 失效字段
    public String courseName; // 失效字段
    public long template_id;
    public int template_type; // 0 非模块化创编作品 1 模块化创编作品
    public int uploadStatus;
    @WorkType
    public int reviewState = 3;
    public boolean isCanCommitWork = true;
    public int courseType = 0;
    public long packageId = 0;
    public long term_id;
    public boolean have_published_status;
    public boolean isValid; // for DB manipulation
    /**
     * Transient fields are skipped by serializers that honour that modifier, so their values last
     * only in memory.
     */
    public transient boolean isAddProject; // for DB manipulation
    public transient boolean resetWorkUrl = false;
    public transient String coverStringTemp; // cover path of work detail activity
    public transient String workDetailUrl;
    public String worksName;
    public boolean isMould; // 模板作品
    public String bcm_url;

    public CreateData() {
    }

    /**
     * Fills only the name, bcm url and publish preview; every other field keeps its default, so
     * modifiedTime stays null.
     */
    public CreateData(String worksName, String bcm_url, String publishPreview) {
        this.worksName = worksName;
        this.bcm_url = bcm_url;
        this.publishPreview = publishPreview;
    }

    public String packageName;
    public int downloadStatus;
    public String work_id;
    public String description;
    public Long parent_id;  // 0    原创作品, 其他正整数  导入作品

    /**
     * Compares the other object's modifiedTime against this one, reversing String order, so both
     * modifiedTime values must be non-null; with this "a" and other "b", "b".compareTo("a") is
     * positive and this work sorts after the other.
     */
    @Override
    public int compareTo(CreateData anotherCreateData) {
        int result;
        result = anotherCreateData.modifiedTime.compareTo(modifiedTime);
        return result;
    }
}
