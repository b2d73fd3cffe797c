package com.melberix.rtcsdk.enums

/** 用户角色：主播可推流，观众只拉流 */
enum class RTCRoleType { Anchor, Audience }
