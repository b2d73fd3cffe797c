/*
 * Mutable serializable key of three longs with bean accessors that keep the underscore names, so
 * term_id maps to getTerm_id and setTerm_id.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * 课程标识（课包、学期、课程），用作本地学习记录的键。
 */
public class CourseParams implements Serializable {
    private long packageId;
    private long term_id;
    private long course_id;

    /**
     * The no-argument constructor leaves all three ids at 0.
     */
    public CourseParams() {
    }

    /**
     * Arguments go in package, term, course order, matching the field order.
     */
    public CourseParams(long packageId, long term_id, long course_id) {
        this.packageId = packageId;
        this.term_id = term_id;
        this.course_id = course_id;
    }

    public long getPackageId() {
        return packageId;
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public long getTerm_id() {
        return term_id;
    }

    public void setTerm_id(long term_id) {
        this.term_id = term_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }
}
