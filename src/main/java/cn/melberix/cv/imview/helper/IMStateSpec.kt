/*
 * Packs two states into one int. For example, updateMineState(33, 2) keeps the teacher bit 32 and
 * gives 34, and updateTeacherState(34, 0) gives 2.
 */
package cn.melberix.cv.imview.helper

/**
 * IM 状态位：低 5 位是自己的状态（0 正常，1 连接断开，2 在其他设备登录），其上是老师的状态（32 老师离线）。
 * 0 表示一切正常，列表尾部不显示状态条。
 */
object IMStateSpec {
    const val MINE_DISCONNECTED = 1
    const val MINE_KICKED = 2
    const val TEACHER_OFFLINE = 32
    private const val MINE_MASK = 0x1F

    fun updateMineState(state: Int, mineState: Int): Int = (state and MINE_MASK.inv()) or mineState

    fun updateTeacherState(state: Int, teacherState: Int): Int = (state and MINE_MASK) or teacherState
}
