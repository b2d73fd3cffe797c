/*
 * Converts messages between three forms: the live IMMessage, the server's HistoryMessage record
 * and the app's typed Message subclasses. Incoming IMMessage content is a JSON envelope whose
 * "value" field holds the payload, and the type code in extra picks the subclass. History records
 * pick the subclass from msgType and read content directly, with audio and video arriving as maps.
 * An outgoing Message becomes an IMMessage with a JSON envelope and a fresh send time, while
 * AudioInfo and VideoInfo maps use the same keys their JSON readers expect.
 */
package cn.melberix.cv.imview.util

import cn.melberix.cv.imview.CvIMManager
import cn.melberix.cv.imview.entity.AudioInfo
import cn.melberix.cv.imview.entity.KNPartnerResult
import cn.melberix.cv.imview.entity.Message
import cn.melberix.cv.imview.entity.MessageType
import cn.melberix.cv.imview.entity.OnlineStatus
import cn.melberix.cv.imview.entity.VideoInfo
import cn.melberix.cv.imview.entity.msg.AudioMessage
import cn.melberix.cv.imview.entity.msg.HeartBeatMessage
import cn.melberix.cv.imview.entity.msg.ImageMessage
import cn.melberix.cv.imview.entity.msg.KNPartnerMessage
import cn.melberix.cv.imview.entity.msg.ReadMessage
import cn.melberix.cv.imview.entity.msg.StatusMessage
import cn.melberix.cv.imview.entity.msg.StrategyMessage
import cn.melberix.cv.imview.entity.msg.SystemMessage
import cn.melberix.cv.imview.entity.msg.TextMessage
import cn.melberix.cv.imview.entity.msg.UnknownMessage
import cn.melberix.cv.imview.entity.msg.VideoMessage
import cn.melberix.cv.imview.entity.msg.WorkMessage
import cn.melberix.cv.imview.http.model.HistoryMessage
import com.melberix.im.model.IMMessage
import com.melberix.im.utils.IMTimeHelper
import com.melberix.utils.util.CuGsonUtils
import com.google.gson.Gson
import java.util.Locale
import org.json.JSONObject

/**
 * Returns null when content is null, or for a status or heartbeat naming no known status.
 * Malformed JSON still yields a message, just with a null value and termId.
 */
fun IMMessage.convert(userId: String? = null): Message? {
  if (content == null) return null
  // A parse failure is swallowed, so value and termId both become null while the type dispatch
  // still runs.
  val jsonObject: JSONObject? = try {
    JSONObject(content!!)
  } catch (e: Throwable) {
    null
  }
  // optString returns an empty string for a missing key, so value is null only when content is not
  // valid JSON.
  val value: String? = jsonObject?.optString("value")
  val termId: String? = jsonObject?.optString("termId")
  // With the default null userId, isMe is true only when fromId is also null.
  val isMe: Boolean = userId == fromId

  // extra carries the type code as a decimal string; a null or non-numeric extra falls back to
  // UNKNOWN's code.
  return when (MessageType.fromType(extra?.toIntOrNull() ?: MessageType.UNKNOWN.value)) {
    MessageType.TEXT -> TextMessage(
      id = id,
      text = value,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      isSend = isMe,
      termId = termId
    )
    MessageType.IMAGE -> ImageMessage(
      id = id,
      url = value,
      null,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      isSend = isMe,
      termId = termId
    )
    MessageType.AUDIO -> AudioMessage(
      id = id,
      audioInfo = try {
        if (value != null) {
          // Audio info is a second JSON document nested as a string inside value; if it fails to
          // parse, audioInfo is null but the message is still built.
          value.let { JSONObject(it).toAudioInfo() }
        } else null
      } catch (e: Throwable) {
        null
      },
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      isSend = isMe,
      termId = termId,
      isClick = false
    )
    MessageType.VIDEO -> VideoMessage(
      id = id,
      videoInfo = try {
        if (value != null) {
          value.let { JSONObject(it).toVideoInfo() }
        } else null
      } catch (e: Throwable) {
        null
      },
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      isSend = isMe,
      termId = termId,
      isClick = false
    )
    // Each field re-parses value on its own, so a failure nulls each field separately. A missing
    // errorType reads as 0 through optInt, and WorkMessage receives no isSend flag.
    MessageType.WORK -> WorkMessage(
      id = id,
      linkName = try {
        (if (value != null) JSONObject(value) else null)?.optString("linkName")
      } catch (e: Throwable) {
        null
      },
      workId = try {
        (if (value != null) JSONObject(value) else null)?.optString("workId")
      } catch (e: Throwable) {
        null
      },
      ideType = try {
        (if (value != null) JSONObject(value) else null)?.optString("courseEditorType")
      } catch (e: Throwable) {
        null
      },
      errorType = try {
        (if (value != null) JSONObject(value) else null)?.optInt("errorType")
      } catch (e: Throwable) {
        null
      },
      originMsgId = try {
        (if (value != null) JSONObject(value) else null)?.optString("originMsgId")
      } catch (e: Throwable) {
        null
      },
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      termId = termId
    )
    // Locale.ROOT keeps the uppercase mapping the same on every device locale. A missing or empty
    // value reads as offline; a value that names no OnlineStatus constant gives null.
    MessageType.STATUS -> StatusMessage(
      id = id,
      status = runCatching { OnlineStatus.valueOf((value?.takeIf { it.isNotEmpty() } ?: OnlineStatus.OFFLINE.status).uppercase(Locale.ROOT)) }.getOrNull() ?: return null,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime
    )
    // Heartbeat status follows the same parsing and null-return rule as STATUS above.
    MessageType.HEARTBEAT -> HeartBeatMessage(
      id = id,
      status = runCatching { OnlineStatus.valueOf((value?.takeIf { it.isNotEmpty() } ?: OnlineStatus.OFFLINE.status).uppercase(Locale.ROOT)) }.getOrNull() ?: return null,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime
    )
    MessageType.READ -> ReadMessage(
      id = id,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime
    )
    MessageType.SYSTEM -> SystemMessage(
      id = id,
      value = (value ?: ""),
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      termId = termId
    )
    // Strategy messages keep the whole raw content rather than the extracted value.
    MessageType.IM_STRATEGY -> StrategyMessage(
      id = id,
      value = content!!,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime,
      termId = termId
    )
    MessageType.IM_KN_PARTNER -> {
      KNPartnerMessage(
        id = id,
        fromId = fromId,
        targetId = targetId,
        sentTime = sentTime,
        termId = termId,
        content = try {
          // value may be null or empty here; any exception from the parse leaves content null
          // instead of failing the conversion.
          CuGsonUtils.fromJson(value, KNPartnerResult::class.java)
        } catch (e: Throwable) {
          null
        }
      )
    }
    else -> UnknownMessage(
      id = id,
      content = value,
      fromId = fromId,
      targetId = targetId,
      sentTime = sentTime
    )
  }
}

/**
 * Unlike the IMMessage conversion, this always returns a message, and unknown or non-numeric
 * msgType values fall to UnknownMessage.
 */
fun HistoryMessage.convert(): Message {
  return when (MessageType.fromType(msgType?.toIntOrNull() ?: MessageType.UNKNOWN.value)) {
    // Direction comes from from.type == 1 rather than from a user id comparison, and a missing
    // msgId becomes an empty id.
    MessageType.TEXT -> TextMessage(
      id = msgId ?: "",
      text = content?.toString(),
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime,
      isSend = from?.type == 1,
      historyId = this.id
    )
    MessageType.IMAGE -> ImageMessage(
      id = msgId ?: "",
      url = content?.toString(),
      null,
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime,
      isSend = from?.type == 1,
      historyId = this.id
    )
    // Only Map content yields audio info; any other shape gives null. isClick is carried over from
    // the record instead of reset to false.
    MessageType.AUDIO -> AudioMessage(
      id = msgId ?: "",
      audioInfo = (content as? Map<*, *>)?.toAudioInfo(),
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime,
      isSend = from?.type == 1,
      historyId = this.id,
      isClick = isClick
    )
    MessageType.VIDEO -> VideoMessage(
      id = msgId ?: "",
      videoInfo = (content as? Map<*, *>)?.toVideoInfo(),
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime,
      isSend = from?.type == 1,
      historyId = this.id,
      isClick = isClick
    )
    MessageType.IM_KN_PARTNER -> KNPartnerMessage(
      id = msgId ?: "",
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime,
      historyId = this.id,
      content = try {
        // content is turned into a string before the Gson parse, and any failure gives null
        // content.
        CuGsonUtils.fromJson(content?.toString(), KNPartnerResult::class.java)
      } catch (e: Throwable) {
        null
      }
    )
    MessageType.SYSTEM -> SystemMessage(
      id = msgId ?: "",
      value = content?.toString() ?: "",
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime
    )
    else -> UnknownMessage(
      id = msgId ?: "",
      content = content?.toString(),
      fromId = from?.id?.toString(),
      targetId = to?.id?.toString(),
      sentTime = sendTime
    )
  }
}

/**
 * Also writes the same real time back into this Message's sentTime, so the sender's copy and the
 * sent IMMessage agree. The type code goes into both extra and the envelope. A non-numeric termId
 * or fromId becomes null there, and Gson's default settings drop null-valued entries from the
 * JSON.
 */
fun Message.convert(termId: String): IMMessage = IMMessage(
  id = id,
  extra = type.value.toString(),
  fromId = fromId,
  targetId = targetId,
  sentTime = IMTimeHelper.getRealTime().also { sentTime = it },
  content = mapOf(
    "type" to type.value,
    "value" to value,
    "termId" to termId.toIntOrNull(),
    "user_id" to fromId?.toLongOrNull(),
    "channel" to "android",
    "version" to "1.0.3",
    "appName" to CvIMManager.appInfo?.appName,
    "isPad" to CvIMManager.appInfo?.isPad
  ).let { Gson().toJson(it) }
)

/**
 * The keys match those read by JSONObject.toAudioInfo, so a map built here parses back into the
 * same fields.
 */
fun AudioInfo.toMap(): Map<String, Any?> = mapOf(
  "voiceUrl" to voiceUrl,
  "voiceDuration" to voiceDuration,
  "voiceFormat" to voiceFormat
)

/**
 * Building a JSONObject from a map can throw on values it cannot wrap; this yields null instead.
 */
private fun Map<*, *>.toAudioInfo() = try {
  JSONObject(this).toAudioInfo()
} catch (ignored: Throwable) {
  null
}

private fun JSONObject.toAudioInfo() = AudioInfo().apply {
  voiceUrl = optString("voiceUrl")
  // The duration is read as a string, then parsed as a double and truncated. "12.7" or the number
  // 12.7 gives 12, and a missing key gives "", which gives null.
  voiceDuration = optString("voiceDuration").toDoubleOrNull()?.toInt()
  voiceFormat = optString("voiceFormat")
}

/**
 * The keys match those read by JSONObject.toVideoInfo.
 */
fun VideoInfo.toMap(): Map<String, Any?> = mapOf(
  "videoCover" to videoCover,
  "videoDuration" to videoDuration,
  "videoUrl" to videoUrl
)

/**
 * Same failure handling as the audio map conversion: any exception yields null.
 */
private fun Map<*, *>.toVideoInfo() = try {
  JSONObject(this).toVideoInfo()
} catch (ignored: Throwable) {
  null
}

private fun JSONObject.toVideoInfo() = VideoInfo().apply {
  videoUrl = optString("videoUrl")
  // Same truncation as the audio duration: "8.9" gives 8 and a missing key gives null.
  videoDuration = optString("videoDuration").toDoubleOrNull()?.toInt()
  videoCover = optString("videoCover")
}
