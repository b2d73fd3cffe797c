/*
 * Mutable holder for a work's name, URLs, preview, id and version, all nullable.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard

data class BcmProtocol(var name: String?, var workUrl: String?, var preview: String?, var workId: String?, var bcmVersion: String?) : NoProguard
