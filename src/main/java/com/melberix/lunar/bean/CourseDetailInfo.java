/*
 * Detailed state of one course entry as it moves between JSON and the app: its name and text, its
 * video and knowledge image, the stored bcm and the user's latest bcm, review state and comment,
 * term and star count. Field names keep the snake_case of the data, so accessors come out as
 * getWork_id or isIs_study, and only wasClicked uses camelCase. Each accessor only reads or writes
 * its field, so the class keeps no rule between fields.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

public class CourseDetailInfo extends BaseJsonBean implements Serializable{
    /**
     * Starts false and is read through isWasClicked, the one field whose name has no underscore.
     */
    private boolean wasClicked;
    private boolean is_study;
    /**
     * Held as a long, kept apart from id; the code links the two in no way.
     */
    private long work_id;
    private String bcm_url;
    /**
     * Read through getWork_bcm_url, separate from bcm_url; setting one never changes the other.
     */
    private String work_bcm_url;//用户最新作品bcm地址
    private String name;
    private String description;
    private String video_url;
    private String knowledge_url;//知识点图片
    /**
     * Plain int with no check or constant here, so any value passed to setType is kept as given.
     */
    private int type;
    private int review_state;
    private String comment;
    private long term_id;
    /**
     * Own id of this entry, a separate long from work_id and term_id.
     */
    private long id;
    private int n_stars;//微信课显示的星级

    /**
     * The is_ prefix of the field is kept in the getter name, giving isIs_study rather than
     * isStudy.
     */
    public boolean isIs_study() {
        return is_study;
    }

    public void setIs_study(boolean is_study) {
        this.is_study = is_study;
    }

    public long getWork_id() {
        return work_id;
    }

    public void setWork_id(long work_id) {
        this.work_id = work_id;
    }

    public void setBcm_url(String bcm_url) {
        this.bcm_url = bcm_url;
    }

    public String getBcm_url() {
        return bcm_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setKnowledge_url(String knowledge_url) {
        this.knowledge_url = knowledge_url;
    }

    public String getKnowledge_url() {
        return knowledge_url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setReview_state(int review_state) {
        this.review_state = review_state;
    }

    public int getReview_state() {
        return review_state;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public long getTerm_id() {
        return term_id;
    }

    public void setTerm_id(long term_id) {
        this.term_id = term_id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setWork_bcm_url(String work_bcm_url) {
        this.work_bcm_url = work_bcm_url;
    }

    public String getWork_bcm_url() {
        return work_bcm_url;
    }

    public void setN_stars(int n_stars) {
        this.n_stars = n_stars;
    }

    public int getN_stars() {
        return n_stars;
    }

    public boolean isWasClicked() {
        return wasClicked;
    }

    public void setWasClicked(boolean wasClicked) {
        this.wasClicked = wasClicked;
    }
}
