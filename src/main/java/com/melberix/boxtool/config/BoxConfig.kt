/*
 * Immutable result of Builder; when bindUserData is never called, initData stays null.
 */
package com.melberix.boxtool.config

class BoxConfig private constructor(val initData: BoxInitData?) {

    class Builder {
        private var initData: BoxInitData? = null

        fun bindUserData(data: BoxInitData) = apply { initData = data }

        fun build() = BoxConfig(initData)
    }
}
