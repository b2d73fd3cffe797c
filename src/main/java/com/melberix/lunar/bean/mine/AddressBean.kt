/*
 * Pairs a name with an id and prints as the name alone.
 */
package com.melberix.lunar.bean.mine

/**
 * 地址选择器中的一项：名称与 id。
 */
data class AddressBean(val name: String, val id: String) {
    override fun toString() = name
}
