/*
 * Lets ViewModelProvider build a CityViewModel holding the given city id, whatever class it is
 * asked for.
 */
package com.melberix.zhongcao.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 创建带城市 id 的 CityViewModel
 */
class CityViewModelFactory(private val cityId: Int) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CityViewModel(cityId) as T
}
