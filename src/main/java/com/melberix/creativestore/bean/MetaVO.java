/*
 * Carries a work's metadata alongside its project content, such as file name, URL and version,
 * upload and publish state, related ids, cloud variables, remote materials and display flags. It
 * is a plain getter and setter holder extending BaseJsonBean. copy yields an independent instance
 * through a JSON round trip with CreativeGsonUtil.
 */
package com.melberix.creativestore.bean;

import com.melberix.creativestore.utils.CreativeGsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaVO extends BaseJsonBean {

    private String desc;

    private String description;

    /**
     * Starts as an empty map, so getBcm_count returns non-null until setBcm_count replaces it,
     * possibly with null. Its values are untyped Objects.
     */
    private Map<String, Object> bcm_count = new HashMap<>();

    /**
     * Follows the same rule as bcm_count: empty by default and replaceable through
     * setUpload_status.
     */
    private Map<String, Object> upload_status = new HashMap<>();

    private String bcm_url;

    private boolean download_fail;

    private String bcm_version;

    private String publish_preview;

    private int publish_status;

    private long term_id;

    /**
     * Starts empty. setMcloudVariable stores the caller's list itself rather than a copy, so later
     * changes to that list show up here.
     */
    private List<CloudVariable> mcloudVariable = new ArrayList<>();

    /**
     * Starts empty. setExtraDatas stores the given map by reference, so later changes by the
     * caller show up here.
     */
    private Map<String, Object> extraDatas = new HashMap<>();

    /**
     * Boxed Long, so it can be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    private Long parent_id; //作品继承关系

    private boolean isValid;

    public Map<String, Object> getBcm_count() {
        return bcm_count;
    }

    private boolean isLandscape = false; //横竖屏 默认是竖屏 false




    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    private boolean microBit; // micro:bit 作品，录屏用大预览

    public boolean isMicroBit() {
        return microBit;
    }

    public void setMicroBit(boolean microBit) {
        this.microBit = microBit;
    }

    public List<String> getMaterial_urls() {
        return material_urls;
    }

    public void setMaterial_urls(List<String> material_urls) {
        this.material_urls = material_urls;
    }

    /**
     * Unlike the collection fields above, this has no initial value, so getMaterial_urls returns
     * null until it is set.
     */
    private List<String> material_urls; //有远程素材的列表


    private boolean have_remote_resources; //是否有远程拉取的资源

    private boolean have_published_status; //是否有发布状态

    public boolean isHave_remote_resources() {
        return have_remote_resources;
    }

    public void setHave_remote_resources(boolean have_remote_resources) {
        this.have_remote_resources = have_remote_resources;
    }

    public boolean isHave_published_status() {
        return have_published_status;
    }

    public void setHave_published_status(boolean have_published_status) {
        this.have_published_status = have_published_status;
    }

    public String getBcm_url() {
        return bcm_url;
    }

    public void setBcm_url(String bcm_url) {
        this.bcm_url = bcm_url;
    }

    public boolean isDownload_fail() {
        return download_fail;
    }

    public void setDownload_fail(boolean download_fail) {
        this.download_fail = download_fail;
    }

    public String getBcm_version() {
        return bcm_version;
    }

    public void setBcm_version(String bcm_version) {
        this.bcm_version = bcm_version;
    }

    public void setBcm_count(Map<String, Object> bcm_count) {
        this.bcm_count = bcm_count;
    }

    public Map<String, Object> getUpload_status() {
        return upload_status;
    }

    public void setUpload_status(Map<String, Object> upload_status) {
        this.upload_status = upload_status;
    }

    private String bcm_name;

    private long template_id;

    public String getDesc() {
        return desc;
    }

    public String getPublish_preview() {
        return publish_preview;
    }

    public void setPublish_preview(String publish_preview) {
        this.publish_preview = publish_preview;
    }

    public String getBcm_name() {
        return bcm_name;
    }

    public int getPublish_status() {
        return publish_status;
    }

    public void setPublish_status(int publish_status) {
        this.publish_status = publish_status;
    }

    public void setBcm_name(String bcm_name) {
        this.bcm_name = bcm_name;
    }

    public long getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(long template_id) {
        this.template_id = template_id;
    }

    private int type;


    public Long getParent_id() {
        return parent_id;
    }

    public void setParent_id(Long parent_id) {
        this.parent_id = parent_id;
    }

    private int reviewState;

    /**
     * Makes a deep copy by serialising to JSON and parsing back. The maps and lists in the result
     * are new objects, so editing them leaves this instance untouched.
     */
    public MetaVO copy() {
        String jsonStr = CreativeGsonUtil.getInstance().toJsonStr(this);
        return CreativeGsonUtil.getInstance().parseJson(jsonStr, MetaVO.class);
    }

    public List<CloudVariable> getMcloudVariable() {
        return mcloudVariable;
    }

    public void setMcloudVariable(List<CloudVariable> mcloudVariable) {
        this.mcloudVariable = mcloudVariable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public Map<String, Object> getExtraDatas() {
        return extraDatas;
    }

    public void setExtraDatas(Map<String, Object> extraDatas) {
        this.extraDatas = extraDatas;
    }

    public int getReviewState() {
        return reviewState;
    }

    public void setReviewState(int reviewState) {
        this.reviewState = reviewState;
    }
}
