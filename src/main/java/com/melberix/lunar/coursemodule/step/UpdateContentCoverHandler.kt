/*
 * Chooses what happens once the update-content check answers. If there is new content, the cover
 * is shown through csController. Otherwise the work is saved, and NestedSaveWorkResultHandler
 * either advances or shows the failure toast.
 */
package com.melberix.lunar.coursemodule.step

internal class UpdateContentCoverHandler(private val fragment: CSPythonFragment) : (Boolean) -> Unit {
    override fun invoke(hasUpdateContent: Boolean) {
        if (hasUpdateContent) {
            fragment.csController.showCover()
        } else {
            fragment.saveWork(callback = NestedSaveWorkResultHandler(fragment))
        }
    }
}
