/*
 * Adapts a course step callback to a plain function; invoking it runs nextStep.
 */
package com.melberix.lunar.coursemodule

/**
 * 测验猫币弹窗关闭后的回调：弹窗关闭（或无弹窗）即继续下一步
 */
abstract class CatCoinCallback : () -> Unit {
    abstract fun nextStep()

    abstract fun isTaskFinish(isFinish: Boolean)

    override fun invoke() = nextStep()
}
