package com.melberix.lunar.componentbase.vmcomponent

import com.melberix.lunar.componentbase.base.CmViewModelComponent

/**
 * 结合 ViewModel 相关
 */
interface VMComponent : CmViewModelComponent
