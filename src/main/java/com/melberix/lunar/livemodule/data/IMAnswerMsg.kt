/*
 * Answer payload whose two index lists both default to null when a field is missing.
 */
package com.melberix.lunar.livemodule.data

data class IMAnswerMsg(
        var answer: List<Int>? = null,          //答案
        var rightAnswer: List<Int>? = null       //正确答案
) : IMHandlerMsg
