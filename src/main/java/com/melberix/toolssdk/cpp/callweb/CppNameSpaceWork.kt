/*
 * Builds the names of the web-side work calls by joining one shared prefix onto fixed uppercase
 * keys, so a single switch sets the naming scheme for every key. The prefix depends on enableOld:
 * when it is true the keys stay bare, otherwise each key gets "work" with no separator. All keys
 * are computed once, when the object is first used, so enableOld must already hold its final value
 * by then.
 */
package com.melberix.toolssdk.cpp.callweb

@Suppress("ConstPropertyName")
object CppNameSpaceWork {

    /**
     * Read only once, during object initialisation, and every key below is built from this result.
     */
    private val NAME_SPACE = if (enableOld) "" else "work"

    private val WORK_PLAY_CURRENT = NAME_SPACE + "WORK_PLAY_CURRENT"

    private val WORK_STOP_CURRENT = NAME_SPACE + "WORK_STOP_CURRENT"

    private val WORK_GET_CURRENT_CONTENT = NAME_SPACE + "WORK_GET_CURRENT_CONTENT"

    private val WORK_GET_CURRENT_PLAYING = NAME_SPACE + "WORK_GET_CURRENT_PLAYING"

    private val WORK_GET_CURRENT_PLAY_COUNT = NAME_SPACE + "WORK_GET_CURRENT_PLAY_COUNT"

    private val GET_CURRENT_WOOD_PROJECT = NAME_SPACE + "GET_CURRENT_WOOD_PROJECT"

    private val GET_CURRENT_PROJECT_OPEN_FILE = NAME_SPACE + "GET_CURRENT_PROJECT_OPEN_FILE"

    private val SET_CURRENT_PROJECT_OPEN_FILE = NAME_SPACE + "SET_CURRENT_PROJECT_OPEN_FILE"

    private val SET_CURRENT_OLD_WOOD_PROJECT = NAME_SPACE + "SET_CURRENT_OLD_WOOD_PROJECT"

    private val CHECK_IF_HARDWARE_MODE = NAME_SPACE + "CHECK_IF_HARDWARE_MODE"

    private val WORK_OPEN = NAME_SPACE + "WORK_OPEN"

    private val SET_CURRENT_WOOD_PROJECT = NAME_SPACE + "SET_CURRENT_WOOD_PROJECT"

    private val SET_CURRENT_WOOD_PROJECT_BY_URL = NAME_SPACE + "SET_CURRENT_WOOD_PROJECT_BY_URL"

    /**
     * This is the only key readable outside the object, and with enableOld false it reads
     * "workWORK_SAVE_CURRENT".
     */
    val WORK_SAVE_CURRENT = NAME_SPACE + "WORK_SAVE_CURRENT"

    private val GET_CURRENT_UPLOADED_WOOD_PROJECT = NAME_SPACE + "GET_CURRENT_UPLOADED_WOOD_PROJECT"

    private val CHECK_IF_CURRENT_WOOD_PROJECT_EMPTY = NAME_SPACE + "CHECK_IF_CURRENT_WOOD_PROJECT_EMPTY"

    private val CHECK_IF_CURRENT_WOOD_PROJECT_CHANGED = NAME_SPACE + "CHECK_IF_CURRENT_WOOD_PROJECT_CHANGED"

    private val WORK_SET_CURRENT_CONTENT = NAME_SPACE + "WORK_SET_CURRENT_CONTENT"

}
