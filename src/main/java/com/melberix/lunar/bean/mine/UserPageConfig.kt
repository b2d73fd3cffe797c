/*
 * Serializable holder for a user page's top items and other entries, both lists nullable.
 */
package com.melberix.lunar.bean.mine

import com.melberix.lunar.bean.NoProguard
import kotlinx.serialization.Serializable

@Serializable
data class UserPageConfig(var top: List<ItemVO>?, var others: List<OtherVO>?) :
    NoProguard
