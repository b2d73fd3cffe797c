/*
 * Event holding creative-create data, possibly null, and a list position, both copied from the
 * constructor.
 */
package com.melberix.lunar.event

import com.dranorel.creativecenter.utils.bcm.bean.RobotCreativeCreateData

//上传bcm作品Mqtt
class UploadRobotEvent(data: RobotCreativeCreateData?, position: Int) {
    val data: RobotCreativeCreateData? = data
    val position: Int = position
}
