/*
 * Lists the platforms that ZcHelper.platform can name for the build.
 */
package com.melberix.zhongcao.helper

enum class Platform {
    MelbeRix,
    LunarB2c
}
