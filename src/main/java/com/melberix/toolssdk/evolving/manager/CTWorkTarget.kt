/*
 * Represents where a work loads from: a work ID, a work URL, a course URL, or a new work.
 */
package com.melberix.toolssdk.evolving.manager

sealed class CTWorkTarget(val target: String) {
    data class ID(val workId: String) : CTWorkTarget(workId)

    data class UrlWork(val workUrl: String) : CTWorkTarget(workUrl)

    data class UrlCourse(val courseUrl: String) : CTWorkTarget(courseUrl)

    /**
     * New carries "0" as its target, so id, file and course all return null for it.
     */
    object New : CTWorkTarget("0")

    val id: String? get() = if (this is ID)this.target else null

    val file: String? get() = if (this is UrlWork)this.target else null

    val course: String? get() = if (this is UrlCourse)this.target else null

}
