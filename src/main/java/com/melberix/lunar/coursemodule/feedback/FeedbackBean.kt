/*
 * Request body for a feedback submission: label text, free content, and type.
 */
package com.melberix.lunar.coursemodule.feedback

import com.melberix.lunar.bean.NoProguard

data class FeedbackBean(
        val label: String,
        val content: String,
        val type: String = "CREATION"
    ) : NoProguard
