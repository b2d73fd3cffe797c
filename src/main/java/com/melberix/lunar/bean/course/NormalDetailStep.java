/*
 * Holds one course step as public fields that Gson fills from server JSON, with a nested static
 * class for each kind of step content; several creation kinds share CreationDetail's task, tip and
 * rule fields. The type field tells readers which detail field to use, and helpers such as
 * isPhotoWorkStep test it. Besides server data, the class keeps local run-state flags with getters
 * and setters. For Parcel transport it writes the entire object as one JSON string, and CREATOR
 * parses that string back, so every field Gson can see crosses the boundary.
 */
package com.melberix.lunar.bean.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.melberix.lunar.assist.bean.RuleListItem;
import com.melberix.lunar.bean.NoProguard;

import java.util.List;

/**
 * 课程环节中的一个步骤。type 决定读哪个 detail：1 视频、4 Kids、6 Nemo、7/14 H5、9 问答、10 互动控制视频、12 Python、
 * 15 机器人、17 KN、18 Box、19 C++、22 问答题、23 拍照作品、24 AI 创作。
 * 字段由服务端 JSON 填充；fromCardClick 等是本地运行状态。跨进程时整个对象按 JSON 写入 Parcel。
 */
public class NormalDetailStep implements NoProguard, Parcelable {
    /**
     * Static, so Gson leaves it out of the JSON; this one instance serves both writeToParcel and
     * createFromParcel.
     */
    private static final Gson GSON = new Gson();

    public String id;
    public String name;
    /**
     * Picks the detail field a reader should use; isPhotoWorkStep compares it with 23.
     */
    public int type;
    public long courseId;
    public String courseName;
    public long packageId;
    public String packageName;
    /** 步骤时长（秒），用于计算整条环节的播放进度 */
    public int duration;
    /** 1 为重点步骤 */
    public int isKeyPoint;
    /** 1 为完成时播放奖励动画 */
    public int isRewardAnimation;
    /** 关联步骤（预加载时一并加载） */
    public String relationStepId;
    /** 问答步骤的原始配置 JSON */
    public String questionDetailJson;
    /** 作品来源，由解析课程时写入 */
    public String work_source;
    public boolean isTaskTipsFinish;
    public boolean taskTipShown;
    /**
     * These private local flags are still ordinary instance fields, so Gson writes them into the
     * Parcel JSON and a parceled copy keeps their values.
     */
    private boolean fromCardClick;
    /** 从步骤卡片跳转时记下的来源步骤 id（回看时跳回） */
    public String clickCardStepId;
    private boolean fromLookBack;
    private boolean fromPreviousStepByOrder;
    private boolean progressFinished;
    /**
     * Gson builds the step through the implicit no-argument constructor, so this initializer runs
     * first, and server JSON that lacks the key leaves reloading enabled.
     */
    private boolean reloadEnabled = true;

    /**
     * Gson omits null detail fields when writing and leaves absent ones null when reading, so an
     * unused detail round-trips as null.
     */
    public StepVideoDetail videoDetail;
    public NemoDetail nemoDetail;
    public KittenNDetail kittenNDetail;
    public PythonDetail pythonDetail;
    public KidsDetail kidsDetail;
    public RobotDetail robotDetail;
    public BoxDetail boxDetail;
    public CppDetail cppDetail;
    public H5Detail h5Detail;
    public CourseQuestionDetail courseQuestionDetail;
    public AiCreationDetail aiCreationDetail;
    public InteractiveVideoDetail interactiveVideoDetail;
    public RenvaTroDetail renvaTroDetail;
    public PhotoWorkDetail photoWorkDetail;
    public ImageDetail imageDetail;
    /** 步骤的任务提示配置 */
    public CourseTask taskTip;
    /** 步骤的运行方式：ICourseStep.Mode 的名称（STATIC / DYNAMIC） */
    @SerializedName("runMode")
    public String runModeName;
    /** 在所在环节步骤列表中的下标，解析课程时写入 */
    public int siblingIndex;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the raw int, not a boolean; 1 marks a key point, so callers compare the result with
     * 1.
     */
    public int isKeyPoint() {
        return isKeyPoint;
    }

    public boolean isTaskTipShown() {
        return taskTipShown;
    }

    public void setTaskTipShown(boolean taskTipShown) {
        this.taskTipShown = taskTipShown;
    }

    /**
     * 23 is the same photo-work type that StaticLink.photoWorkStep searches for.
     */
    public boolean isPhotoWorkStep() {
        return type == 23;
    }

    public boolean isFromCardClick() {
        return fromCardClick;
    }

    public void setFromCardClick(boolean fromCardClick) {
        this.fromCardClick = fromCardClick;
    }

    public boolean isFromLookBack() {
        return fromLookBack;
    }

    public void setFromLookBack(boolean fromLookBack) {
        this.fromLookBack = fromLookBack;
    }

    public boolean isFromPreviousStepByOrder() {
        return fromPreviousStepByOrder;
    }

    public void setFromPreviousStepByOrder(boolean fromPreviousStepByOrder) {
        this.fromPreviousStepByOrder = fromPreviousStepByOrder;
    }

    public boolean isProgressFinished() {
        return progressFinished;
    }

    public void setProgressFinished(boolean progressFinished) {
        this.progressFinished = progressFinished;
    }

    public boolean isReloadEnabled() {
        return reloadEnabled;
    }

    public void setReloadEnabled(boolean reloadEnabled) {
        this.reloadEnabled = reloadEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes everything Gson sees, including the private flags, nested details and
        // taskTip; runModeName is written under the key runMode because of SerializedName.
        // createFromParcel must read back exactly this single string.
        dest.writeString(GSON.toJson(this));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the JSON string holds no file descriptors.
        return 0;
    }

    /**
     * Called by CREATOR; it returns a new object rebuilt from the JSON, with equal field values
     * but not the original instance, and its nested objects are new copies too.
     */
    public static NormalDetailStep createFromParcel(Parcel in) {
        return GSON.fromJson(in.readString(), NormalDetailStep.class);
    }

    public static final Creator<NormalDetailStep> CREATOR = new Creator<NormalDetailStep>() {
        @Override
        public NormalDetailStep createFromParcel(Parcel in) {
            return NormalDetailStep.createFromParcel(in);
        }

        @Override
        public NormalDetailStep[] newArray(int size) {
            return new NormalDetailStep[size];
        }
    };

    /** 视频步骤 */
    public static class StepVideoDetail implements NoProguard {
        /**
         * encryptUrl below is a boxed Boolean that stays null when the JSON lacks it, so any check
         * must handle null before unboxing.
         */
        public String url;
        public String checkStatus;
        public String coverUrl;
        public long materialId;
        public String materialName;
        public int toNemo;
        /** 为 true 时 url 经 AES 加密 */
        public Boolean encryptUrl;
    }

    /** 作品素材：课程给出的初始作品 */
    public static class BcmContent implements NoProguard {
        public long materialId;
        public String materialName;
        public String bcmUrl;
        public String bcmVersion;
        public long materialVersion;
    }

    /** 提示内容：type 与提示素材 */
    public static class TipsContent implements NoProguard {
        /**
         * Boxed, so a missing type stays null rather than 0; unboxing it without a check throws
         * NullPointerException.
         */
        public Integer type;
        public List<TipsMaterial> tipsMaterials;
    }

    /** 作品校验类型 */
    public static class StepTypeInfo implements NoProguard {
        public Integer code;
        public String name;
    }

    /** 创作类步骤共有的字段：任务、提示、判题规则、是否引导作品、是否最后一步 */
    public static class CreationDetail implements NoProguard {
        public String coverUrl;
        public String description;
        /** 1 为引导作品 */
        public int isGuideWork;
        /**
         * Primitive, so it is false when the JSON omits it.
         */
        public boolean isLast;
        /** "0" 表示不需要通过校验 */
        public String passValidate;
        public CourseTask taskV2;
        public List<CourseTip> tipsV2List;
        public TipsContent tipsContent;
        public List<RuleListItem> ruleList;
        public String ruleUrl;

        /**
         * Subclasses inherit these fields, and Gson reads and writes inherited fields too, so a
         * NemoDetail's JSON also carries the task, tips and rules.
         */
        public boolean isLast() {
            return isLast;
        }
    }

    public static class NemoDetail extends CreationDetail {
        /**
         * NemoDetail has its own bcmUrl next to bcmContent.bcmUrl; they are separate fields, and
         * nothing here keeps them equal.
         */
        public BcmContent bcmContent;
        public String bcmUrl;
        public String materialsUrl;
        public String name;
        public int guide;
        public StepTypeInfo stepType;
        public int switchScriptArea;
        public int taskType;
        public boolean useAliVod;
        public String vid;
    }

    public static class KittenNDetail extends CreationDetail {
        public BcmContent bcmContent;
        public String toolGuideId;
        public boolean needSubmitWork;

        public boolean needSubmitWork() {
            return needSubmitWork;
        }
    }

    public static class PythonContent implements NoProguard {
        public long materialId;
        public String materialName;
        public String materialsUrl;
        public String materialsUrlTypeName;
        public String pythonFileUrl;
    }

    public static class PythonDetail extends CreationDetail {
        public PythonContent pythonContent;
        public String pythonRule;
        /**
         * Boxed Long, so it is null when absent instead of 0.
         */
        public Long coverMaterialId;
        /** 虚拟键盘上方的快捷输入项 */
        public String fastInput;
    }

    public static class KidsContent implements NoProguard {
        public long materialId;
        public String materialName;
        public String materialsUrl;
        public String kidsFileUrl;
        /**
         * Boxed Long, so it is null when the JSON lacks it, unlike the primitive materialId, which
         * defaults to 0.
         */
        public Long workId;
    }

    public static class KidsDetail extends CreationDetail {
        public KidsContent kidsContent;
    }

    public static class RobotContent implements NoProguard {
        public long materialId;
        public String materialName;
        public String bcmUrl;
        public long materialVersion;
    }

    public static class RobotDetail extends CreationDetail {
        public RobotContent robotContent;
    }

    public static class BoxContent implements NoProguard {
        public long materialId;
        public String materialName;
        public String workHashCode;
        /** 2 为运行模式 */
        public int workMode;
    }

    public static class BoxDetail extends CreationDetail {
        public BoxContent boxContent;
    }

    public static class CppDetail extends CreationDetail {
        public BcmContent bcmContent;
        /** 正则校验配置 JSON */
        public String cppRule;
        public boolean completed;
    }

    public static class AiCreationDetail extends CreationDetail {
        public String url;
        public long materialId;
        public String materialName;
    }

    public static class H5Detail implements NoProguard {
        public String url;
        public String coverUrl;
        public long materialId;
        public String materialName;
    }

    public static class CourseQuestionDetail implements NoProguard {
        public String coverUrl;
        public String pageUrl;
        /**
         * Primitive boolean, so it is false until JSON or code sets it; like the other fields, it
         * is part of the parceled JSON.
         */
        public boolean completed;
        public boolean notFirstIntoQuestion;

        public boolean isNotFirstIntoQuestion() {
            return notFirstIntoQuestion;
        }

        /**
         * Changed locally; because the step parcels as JSON, the new value travels with it.
         */
        public void setNotFirstIntoQuestion(boolean notFirstIntoQuestion) {
            this.notFirstIntoQuestion = notFirstIntoQuestion;
        }
    }

    /** 交互视频步骤(type 8)；toNemo 为 1 时结束后进入关联的创作步骤 */
    public static class InteractiveVideoDetail implements NoProguard {
        public long materialId;
        public String materialName;
        public String path;
        public int toNemo;
        /**
         * InteractiveMainData gives every property a default, so Kotlin generates a no-argument
         * constructor that Gson can use, and unset values keep those defaults.
         */
        public InteractiveMainData mainData;
    }

    public static class RenvaTroDetail implements NoProguard {
        public long materialId;
        public String materialName;
        public String materialUrl;
        public String materialUrlCoverUrl;
        /** 1 为结束后进入 Nemo */
        public int toNemo;

        public int getIsToNemo() {
            return toNemo;
        }
    }

    public static class PhotoWorkDetail implements NoProguard {
        public String coverUrl;
    }

    /** 拍照步骤展示的图片 */
    public static class ImageDetail implements NoProguard {
        public String materialUrl;
    }
}
