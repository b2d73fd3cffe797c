/*
 * Plain holder for a robot work's bcm URL, name, id, version and preview, each defaulting to
 * empty.
 */
package com.melberix.lunar.bean.robot.bean

import com.melberix.lunar.bean.NoProguard

class ObtainRobot(
    val bcmUrl: String? = "",
    val workName: String? = "",
    val work_id: String? = "",
    val bcmVersion: String? = "",
    val preview: String? = ""
) :
    NoProguard
