/*
 * String flags sent to announce updates to like state, like count and mute state.
 */
package com.melberix.lunar.bean

object ConstantFlag {
  //发送点赞状态更新
  const val FLAG_UPDATE_FAVOR_STATE = "updateLikeState"
  //发送点赞数量更新
  const val FLAG_UPDATE_FAVOR_COUNT = "updateLikeStateCount"
  //发送静音状态更新
  const val FLAG_UPDATE_MUTE_STATE = "updateMuteState"
}
