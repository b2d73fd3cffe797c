/*
 * Defines what a card tap triggers, and each variant carries the id, router or coin amount its
 * handling needs.
 */
package com.melberix.zhongcao.view

sealed class CardClickAction {
    object None : CardClickAction()
    class CheckIn(val activityId: String) : CardClickAction()
    class TodoTask(val router: String, val meowCoin: Int) : CardClickAction()
    class ReceiveTaskAward(val userTaskId: String) : CardClickAction()
    class RedirectRouter(val router: String) : CardClickAction()
}
