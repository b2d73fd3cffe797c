// Stand-in (host that can't run here: the ad SDK): the ad event types its statistics callback hands on.
package com.melberix.cmadview.config

enum class DataStatisticsType { TYPE_AD_SHOW }
