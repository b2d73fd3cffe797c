/*
 * Builds the text returned by the copy feature: user id, app version, device brand and model,
 * Android version and current time, one per line.
 */
package com.melberix.lunar.bean

import cn.melberix.android.account.MelbeRixAccount
import com.callera.cutils.util.DeviceUtils
import com.callera.cutils.util.TimeUtils
import com.melberix.lunar.util.goToLoginUi

class CopyBean {

  //复制功能中的返回值
  val data: String
    get() {
      // With no cached user, the getter opens login with the task cleared and returns an empty
      // string.
      if (MelbeRixAccount.getCachedUserInfo() == null) {
        goToLoginUi(clearTask = true)
        return ""
      }
      val id = MelbeRixAccount.getCachedUserInfo().id.toString()
      // The app version is a literal in this text and is not read from the package.
      return """用户ID：$id
app版本：2.6.2
设备型号：${DeviceUtils.getPhoneBrand()} ${DeviceUtils.getPhoneModel()}
操作系统与版本：Android ${DeviceUtils.getOSVersion()}
时间：${TimeUtils.getYearToSecond()}"""
    }
}
