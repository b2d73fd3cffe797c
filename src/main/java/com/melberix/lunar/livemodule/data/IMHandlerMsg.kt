/*
 * Marker interface without members, extending NoProguard, implemented by each message type here.
 */
package com.melberix.lunar.livemodule.data

import com.melberix.lunar.bean.NoProguard

interface IMHandlerMsg:NoProguard
