/*
 * Runs when reloading a work fails and quits through robotFragment.handleQuite.
 */
package com.melberix.lunar.fragment

/**
 * 重新加载作品失败之后退出
 */
class DoRedoErrorHandler(private val robotFragment: RobotFragment) : Function0<Unit> {
    override fun invoke() {
        robotFragment.handleQuite()
    }
}
