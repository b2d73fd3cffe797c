/*
 * Wraps a KNPartnerResult so a chat view can page through its blockErrorItems one at a time. A
 * private cursor, index, picks the current item. toPrev and toNext move the cursor only while
 * canShowPrev or canShowNext allow it, and avatarUrl, name, img and errorTip all read the item at
 * that cursor. errorTip turns the item's errorPositoinType into hint text and colours a keyword in
 * two of the cases.
 */
package cn.melberix.cv.imview.entity.msg

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import cn.melberix.cv.imview.entity.KNPartnerResult
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.msg.send.SendMessage

import com.melberix.im.utils.IMTimeHelper

import java.util.UUID
import java.util.regex.Pattern

class KNPartnerMessage constructor(
  id: String = UUID.randomUUID().toString(),
  val content: KNPartnerResult?,
  fromId: String? = null,
  targetId: String? = null,
  sentTime: Long? = IMTimeHelper.getRealTime(),
  termId: String? = null,
  historyId: String? = null
) : SendMessage(
  MessageType.IM_KN_PARTNER, id, fromId = fromId, targetId = targetId, sentTime = sentTime, termId = termId, historyId = historyId
) {

  /**
   * The cursor into blockErrorItems starts at 0 and is kept between 0 and size minus 1 by the
   * guards below. The getOrNull readers return null when the list is empty or missing.
   */
  private var index = 0
  override fun getValue() = content ?: ""

  //问题数量
  private fun errorSize() = content?.blockErrorItems?.size ?: 0

  fun toPrev() {
    if (canShowPrev()) index--
  }

  fun toNext() {
    if (canShowNext()) index++
  }

  fun canShowPrev() = index > 0

  /**
   * With 3 items the cursor can reach 2, because 2 < 3 - 1 is false. With no items errorSize is 0,
   * and 0 < -1 keeps next disabled.
   */
  fun canShowNext() = index < errorSize() - 1

  fun avatarUrl(): String? {
    // The temporary entity URL is used before the user one when both are set.
    return content?.blockErrorItems?.getOrNull(index)?.let { data ->
      data.tempEntityUrl ?: data.userEntityUrl
    }
  }

  fun name() = content?.blockErrorItems?.getOrNull(index)?.entityName

  fun img() = content?.blockErrorItems?.getOrNull(index)?.img

  /**
   * 根据当前错误项的错误类型生成提示文案
   */
  fun errorTip(): CharSequence {
    var tip: CharSequence = ""
    // If content, the list or the current item is null, this block is skipped and the empty tip is
    // returned. Otherwise the return inside run leaves errorTip directly with the chosen text.
    content?.blockErrorItems?.getOrNull(index)?.run {
      return when (errorPositoinType) {
        "moreBlocks" -> {
          onHighLight("积木中有如下类型多余的积木，删减后再运行试试？", "删减", "#7245FF")
        }

        "controlsIfBlocks" -> {
          val num = branchesNumber
          // Any value other than true, including null, picks the reduce wording.
          val numStr = if (increase == true) "增加" else "减少"

          SpannableStringBuilder("积木应该有${num}个分支，点击积木上的按钮${numStr}分支数量试试？")
        }

        "emptyEntity" -> {
          SpannableStringBuilder("我发现这个角色还没有积木哦，先拼完积木再检查吧~")
        }

        "orderBlocks" -> {
          SpannableStringBuilder("积木顺序需要调整一下哦~")
        }

        "lessBlocksGroup" -> {
          SpannableStringBuilder("我发现还缺少了积木组哦，先拼完再试试？")
        }

        "lessBlocks" -> {
          onHighLight("这组积木中缺少如下积木，拖入后再试试？", "缺少", "#7245FF")
        }

        "lessEntity" -> {
          SpannableStringBuilder("我发现角色中缺少了『$entityName』，先添加角色后再检查吧~")
        }

        else -> tip
      }
    }
    return tip
  }

  private fun onHighLight(string: String, highLight: String, color: String): SpannableStringBuilder {
    val builder = SpannableStringBuilder(string)
    // The keyword is compiled as a regex, and every match gets its own colour span.
    val ptn = Pattern.compile(highLight)

    val matcher = ptn.matcher(string)
    while (matcher.find()) {
      builder.setSpan(ForegroundColorSpan(Color.parseColor(color)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return builder
  }

  override fun isSendMode(): Boolean? {
    return null
  }
}
