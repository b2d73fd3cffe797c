/*
 * Contract for handing a component a ViewModel that may be null.
 */
package com.melberix.lunar.componentbase.base

import androidx.lifecycle.ViewModel

interface CmViewModelComponent {

    fun setVm(vm: ViewModel?)

}
