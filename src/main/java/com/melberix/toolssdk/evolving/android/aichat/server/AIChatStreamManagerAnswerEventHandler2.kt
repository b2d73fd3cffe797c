/*
 * Turns a server-sent event stream of chat answer chunks into a cold Flow of (finished, text)
 * pairs, splitting a leading category off the accumulated text at a separator. Each successful
 * event is decoded from JSON. Error events, decode failures and transport failures all go to
 * onAnswerFail. Through changeTaskState, the first message reports AnswerReady and the text before
 * the separator reports AnswerCategory. The buffer and flags are locals of the flow builder, so
 * each collector gets its own.
 */
package com.melberix.toolssdk.evolving.android.aichat.server

import com.melberix.toolssdk.evolving.android.kotlin.dto.http.CONEAIChatStreamData
import com.melberix.toolssdk.evolving.android.kotlin.serializable.safeJson
import com.melberix.toolssdk.evolving.android.util.log.CTLog
import com.melberix.toolssdk.evolving.android.util.log.wAIChat
import com.taltaria.jdcrhttp.response.JdcrHttpResult
import com.taltaria.jdcrhttp.response.JdcrSseConnection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.decodeFromString

/**
 * Turns the answer SSE events into (finished, text) pairs and reports state changes and failures.
 */
internal fun AIChatStreamManager.answerEventHandler(
    connection: JdcrSseConnection,
): Flow<Pair<Boolean, String>> = flow {
    // Becomes true once the separator has been found and the text before it handled as the
    // category; after that, non-end replies are emitted directly instead of being searched.
    var categoryReturned = false
    // Accumulates every reply received so far, so a separator split across two chunks is still
    // found.
    val answerBuilder = StringBuilder()
    var isFirstAnswer = true
    val finishSend = false
    val SPLIT_STR = "#¥#"
    connection.events.collect { event ->
        when (event) {
            is JdcrHttpResult.Success -> {
                val data = event.data

                // A decode failure is wrapped rather than thrown, so the final else branch reports
                // it through onAnswerFail and collection continues with the next event.
                val decodeResult: Result<CONEAIChatStreamData> = try {
                    Result.success(safeJson.decodeFromString<CONEAIChatStreamData>(data.data))
                } catch (e: Exception) {
                    CTLog.wSdkNative("Json转对象失败", e)
                    Result.failure(e)
                }
                if (decodeResult.isSuccess) {
                    val response = decodeResult.getOrThrow()

                    //错误
                    if (response.isError) {
                        val message = "问答事件error:${response.errorMessage}"
                        CTLog.wAIChat(message)
                        val e = Exception(message)
                        onAnswerFail(e)
                        // Returns only from this event's lambda; the stream keeps being collected,
                        // so later events may still emit text after the failure was reported.
                        return@collect
                    }

                    //消息
                    if (response.isMessage) {
                        CTLog.dAIChat("收到的问答结果:$response")
                        // A null reply counts as empty, so such a message still triggers
                        // AnswerReady and can still end the stream.
                        val reply = response.reply ?: ""
                        answerBuilder.append(reply)
                        //调用AnswerReady状态回调
                        if (isFirstAnswer) {
                            isFirstAnswer = false
                            // The elapsed time since taskLaunchTime is measured at the first
                            // message only, because isFirstAnswer was cleared just above.
                            changeTaskState(
                                AIChatStreamState.AnswerReady(
                                    System.currentTimeMillis() - taskLaunchTime
                                )
                            )
                        }

                        // An end event emits its own reply (or, while the category is still pending,
                        // the buffered text after the separator), then (true, "") as the terminator. A
                        // missing separator is reported only after that.
                        if (response.isEnd == true) { //结束
                            if (finishSend) {
                                emit(false to answerBuilder.toString())
                            } else if (!categoryReturned && answerBuilder.indexOf(SPLIT_STR) >= 0) {
                                // Here the separator shows up only in the end chunk, so the
                                // category and the remaining text are split off the whole buffer
                                // at once, as in the non-end branch.
                                val answerStr = answerBuilder.toString()
                                val index = answerStr.indexOf(SPLIT_STR)
                                categoryReturned = true
                                val category = answerStr.substring(0, index)
                                if (category.isNotEmpty()) {
                                    CTLog.iAIChat("问答类型:$category")
                                    changeTaskState(AIChatStreamState.AnswerCategory(category))
                                }
                                val partAnswer = answerStr.substring(index + SPLIT_STR.length)
                                if (partAnswer.isNotEmpty()) {
                                    emit(false to partAnswer)
                                }
                            } else {
                                // Reached when the category was already returned, so earlier text
                                // went out chunk by chunk, or when no separator exists, in which
                                // case only this last reply is ever emitted.
                                emit(false to reply)
                            }
                            emit(true to "")

                            if (!answerBuilder.toString().contains(SPLIT_STR)) {
                                onAnswerFail(Exception("问答已结束,未找到分隔符"))
                            }
                        } else {
                            if (categoryReturned) {
                                if (reply.isNotEmpty()) {
                                    if (!finishSend) {
                                        emit(false to reply)
                                    }
                                }
                            } else {
                                // Example: chunks "wea", "ther#¥#Su", "nny". After the second
                                // chunk the buffer is "weather#¥#Su", so category "weather" is
                                // reported and "Su" emitted. The third chunk then goes out on its
                                // own as "nny".
                                val answerStr = answerBuilder.toString()
                                val index = answerStr.indexOf(SPLIT_STR)
                                if (index >= 0) {
                                    categoryReturned = true
                                    // A buffer starting with the separator gives an empty prefix,
                                    // so no category is reported, but categoryReturned is still
                                    // set.
                                    val category = answerStr.substring(0, index)
                                    if (category.isNotEmpty()) {
                                        CTLog.iAIChat("问答类型:$category")
                                        changeTaskState(AIChatStreamState.AnswerCategory(category))
                                    }
                                    val partAnswer = answerStr.substring(index + SPLIT_STR.length)
                                    if (partAnswer.isNotEmpty()) {
                                        if (!finishSend) {
                                            emit(false to partAnswer)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // isSuccess was false, so this holds the exception caught during decoding.
                    val throwable = decodeResult.exceptionOrNull()
                    CTLog.wAIChat("问答事件流,json转换失败:${throwable}")
                    onAnswerFail(throwable!!)
                }
            }

            is JdcrHttpResult.Failure -> {
                CTLog.wAIChat("问答事件流,失败事件:$event")
                // LocalError carries its own throwable; other failures expose only a message,
                // which is wrapped in a new Exception.
                if (event is JdcrHttpResult.Failure.LocalError)
                    onAnswerFail(event.throwable)
                else
                    onAnswerFail(Exception(event.message))
            }
        }
    }
}
