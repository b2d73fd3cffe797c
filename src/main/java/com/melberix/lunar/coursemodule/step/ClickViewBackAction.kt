package com.melberix.lunar.coursemodule.step

import android.view.View

/**
 * Turns a view click into a call to clickViewBack on either fragment type. The clicked view is
 * ignored, and each public constructor binds that method.
 */
internal class ClickViewBackAction private constructor(private val back: () -> Unit) : (View) -> Unit {
    constructor(fragment: CSKNFragment) : this(fragment::clickViewBack)
    constructor(fragment: CSTartFragment) : this(fragment::clickViewBack)

    override fun invoke(it: View) {
        back()
    }
}
