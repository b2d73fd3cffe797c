/*
 * Integer codes for a screenshot request's status field, from RECEIVE through FAIL.
 */
package cn.melberix.cv.imview.entity.msg

/**
 * 截屏请求的状态码（SnapShotInfo.status）：老师发起为 RECEIVE，学生拒绝、上传成功或失败后回复老师
 */
enum class SnapShotStatus(val value: Int) {
    RECEIVE(0),
    REFUSE(1),
    SUCCESS(2),
    FAIL(3)
}
