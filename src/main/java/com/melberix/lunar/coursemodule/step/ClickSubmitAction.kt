package com.melberix.lunar.coursemodule.step

import android.view.View

/**
 * Turns a view click into a call to clickSubmit on either fragment type. The clicked view is
 * ignored, and each public constructor binds that method.
 */
internal class ClickSubmitAction private constructor(private val submit: () -> Unit) : (View) -> Unit {
    constructor(fragment: CSKNFragment) : this(fragment::clickSubmit)
    constructor(fragment: CSTartFragment) : this(fragment::clickSubmit)

    override fun invoke(it: View) {
        submit()
    }
}
