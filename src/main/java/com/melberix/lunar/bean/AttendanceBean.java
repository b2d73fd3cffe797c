/*
 * Holds three public long ids for a package, a term and a course; they are fixed at construction
 * yet can still be written as public fields.
 */
package com.melberix.lunar.bean;

/**
 * <p>
 * Attendance bean
 */
public class AttendanceBean implements NoProguard {

    //课程Id
    public long packageId;
    //学期Id
    public long termId;
    //班级Id
    public long courseId;


    public AttendanceBean(long packageId, long termId, long courseId) {
        this.packageId = packageId;
        this.termId = termId;
        this.courseId = courseId;
    }
}
