/*
 * Pairs each exit kind with the string value sent in reports.
 */
package com.melberix.interact_video.interact.views

enum class StepVideoExitType(val value: String) {
    Complete("搭建完成"),
    Skip("跳过"),
}
