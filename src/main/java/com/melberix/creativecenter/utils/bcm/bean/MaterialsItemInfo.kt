/*
 * Groups materials under an item; outside code can read only materialList.
 */
package com.melberix.creativecenter.utils.bcm.bean

data class MaterialsItemInfo(
    private val createdAt: String?,
    val materialList: List<Material>?,
    private val name: String?,
    private val tags: List<String>?,
    private val toolsAppliedTo: List<String>?
)
