/*
 * Tangram cell for one row of a chapter or course selector. parseWith copies into fields only the
 * keys present in the JSON, so absent keys keep their earlier values. The keys are read in a fixed
 * order, and a type error on one key stops the reading of every key after it. bindView then uses
 * whichever id is non-zero to choose between a chapter header and a course row.
 */
package com.melberix.lunar.sourcespace.cell

import com.melberix.lunar.sourcespace.view.SsSelectorItemView
import com.tmall.wireless.tangram.MVHelper
import com.tmall.wireless.tangram.structure.BaseCell
import org.json.JSONException
import org.json.JSONObject

class SsSelectorItemCell : BaseCell<SsSelectorItemView>() {
    var content = ""
    var chapterId: Long = 0
    var courseId: Long = 0
    var isSelected = false
    var courseWasUnlock = false
    var courseUnlockTime: Long = 0

    override fun parseWith(data: JSONObject, resolver: MVHelper) {
        try {
            if (data.has("chapterId")) {
                chapterId = data.getLong("chapterId")
            }
            if (data.has("courseId")) {
                courseId = data.getLong("courseId")
            }
            if (data.has("content")) {
                content = data.getString("content")
            }
            if (data.has("courseUnlockTime")) {
                courseUnlockTime = data.getLong("courseUnlockTime")
            }
            if (data.has("courseWasUnlock")) {
                courseWasUnlock = data.getBoolean("courseWasUnlock")
            }
            if (data.has("isSelected")) {
                isSelected = data.getBoolean("isSelected")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindView(view: SsSelectorItemView) {
        // chapterId takes priority: for example chapterId 5 with courseId 9 is shown as a chapter
        // header, not as a course.
        if (chapterId != 0L) {
            view.updateChapter(content)
        } else {
            if (courseId != 0L) {
                view.updateCourse(content, isSelected, courseWasUnlock)
                // Only course rows register the cell as their click listener, so a click on a
                // chapter header never reaches the cell.
                view.setOnClickListener(this)
            } else {
                // When both ids are 0 the row is shown as an empty chapter header.
                view.updateChapter("")
            }
        }
    }
}
