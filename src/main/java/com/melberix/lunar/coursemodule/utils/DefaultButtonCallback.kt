/*
 * Gives every ButtonCallback method an empty body, so subclasses override only the events they
 * need.
 */
package com.melberix.lunar.coursemodule.utils

open class DefaultButtonCallback : ButtonCallback {
    override fun onComplete() {
    }

    override fun onReturn() {
    }

    override fun onTips() {
    }

    override fun onViewBack() {
    }

    override fun onExit() {
    }
}
