/*
 * Extends RobotCreativeCreateData with a mutable add-project flag and a temporary cover string.
 */
package com.melberix.lunar.bean.robot.bean

import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData

class RobotCreativeCreateDataV2: RobotCreativeCreateData() {
    var isAddProject = false
    var coverStringTemp:String = "" // 封面
}
