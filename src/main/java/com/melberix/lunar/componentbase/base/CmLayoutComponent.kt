/*
 * Contract for building a component's root view from an inflater and optional parent.
 */
package com.melberix.lunar.componentbase.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface CmLayoutComponent {

    fun onCreateLayout(inflater: LayoutInflater, container: ViewGroup?): View
}
