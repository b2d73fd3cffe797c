/*
 * Holds a course-package status code and a list of packages, and exposes helpers that turn numeric
 * codes into booleans, a focus position and display labels. Every field is nullable, so a null
 * code never matches any check. No derived value is stored; each getter recomputes from the fields
 * on every read.
 */
package com.melberix.lunar.bean

/**
 * 课程包状态
 */
data class MineCoursePackageBean(
    val status: Int? = null,
    val packages: List<Package>? = null,
) : NoProguard {

    /**
     * Only status 3 counts; a null status or any other code gives false.
     */
    fun hasCourse(): Boolean {
        return status == 3
    }

    val isUnsubscribedCourse: Boolean
        get() {
            return status == 1
        }

    /**
     * 获取焦点索引号
     */
    fun focusedIndex(): Int {
        // A null package list skips this block and returns 0.
        packages?.let {
            // indexOfFirst gives -1 when nothing matches, which takeIf turns into null. For
            // example, focus flags [false, null, true] give 2, because a null focus is not equal
            // to true.
            var index = it.indexOfFirst { pk ->
                pk.focus == true
            }.takeIf { i ->
                i >= 0
            }
            // With no focused package, or an empty list, this falls back to index 0, so callers
            // must still check the list size before indexing.
            return index ?: 0
        }
        return 0
    }

    data class Package(
        val termId: Long? = null,
        val packageId: Long? = null,
        val packageName: String? = null,
        /** 课程包类型 1 体验课 2 正式课 3 拓展课 5 轻课 6 备考课 */
        val packageAttribute: Int? = null,
        /** 内容类型 */
        val packageContentType: Int? = null,
        /** 课程包业务属性 */
        val packageBusinessType: Int? = null,
        /** 期状态 0 待开营 1 开营中 2 已结营 */
        val termStatus: Int? = null,
        /** 开营时间 */
        val termBeginTime: Long? = null,
        /** 是否是焦点 */
        val focus: Boolean? = null
    ) : NoProguard {

        /**
         * A null termStatus gives false, the same as statuses 1 and 2.
         */
        val isTermWaiting: Boolean
            get() {
                return termStatus == 0
            }

        /**
         * 课程包类型 1 体验课 2 正式课 3 拓展课 5 轻课 6 备考课
         */
        val packageTypeStr: String
            get() {
                // Code 4 has no label of its own, so it and null fall to the else label.
                return when (packageAttribute) {
                    1 -> {
                        "体验课"
                    }
                    2 -> {
                        "正式课"
                    }
                    3 -> {
                        "拓展课"
                    }
                    5 -> {
                        "轻课"
                    }
                    6 -> {
                        "备考课"
                    }
                    else -> {
                        "其他"
                    }
                }
            }

        /**
         * 期状态 0 待开营 1 开营中 2 已结营
         */
        val termStatusStr: String
            get() {
                // A null status, or any code outside 0 to 2, yields the else label.
                return when (termStatus) {
                    0 -> {
                        "待开营"
                    }
                    1 -> {
                        "开营中"
                    }
                    2 -> {
                        "已结营"
                    }
                    else -> {
                        "无"
                    }
                }
            }
    }
}
