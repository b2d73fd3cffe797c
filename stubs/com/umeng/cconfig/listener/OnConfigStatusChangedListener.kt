// Stand-in (a host that can't run here): the Umeng remote config listener (com.umeng.cconfig, not served).
package com.umeng.cconfig.listener

interface OnConfigStatusChangedListener {
    fun onFetchComplete()
    fun onActiveComplete()
}
