package com.melberix.callmodule.http.resp

/** 进频道凭证：uid 为进频道用的用户 ID */
data class VCTokenResp(val uid: String?, val token: String?)
