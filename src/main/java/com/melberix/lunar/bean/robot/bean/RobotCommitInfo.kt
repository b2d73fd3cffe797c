package com.melberix.lunar.bean.robot.bean

/**
 * Every field is nullable with no default, so callers must pass each one, even as null.
 */
data class RobotCommitInfo(
        var workId: Long?,//作品ID
        var termId: Long?,//学期ID
        var courseId: Long?,//课程ID
        var linkId: Long?,//环节ID
        var stepId: String?//步骤ID
)
