/*
 * Bundles robot creation data with either a list view holder or an item position, plus status and
 * type codes. The init block copies the primary constructor's arguments into the fields, and both
 * secondary constructors route through it with a null holder.
 */
package com.melberix.lunar.bean

import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData
import com.prinetia.xzz.adapter.rv.holder.RVBaseViewHolder

class DownloadRobotResult(
        createData: RobotCreativeCreateData?,
        holder: RVBaseViewHolder?,
        status: Int,
        type: Int
) {
    var coverUrl: String? = null
    var bcmUrl: String? = null
    var createData: RobotCreativeCreateData?
    var status = 0
    var type = 0
    var holder: RVBaseViewHolder? = null
    var position: Int = 0

    constructor(createData: RobotCreativeCreateData,
                position: Int ,
                status: Int,
                type: Int) : this(createData, null, status, type) {
        // Set after init has run, so this form carries a position instead of a holder.
        this.position = position
    }

    constructor(createData: RobotCreativeCreateData) : this(createData, null, 0, 0)

    init {
        this.holder = holder
        this.status = status
        this.createData = createData
        this.type = type
    }
}
