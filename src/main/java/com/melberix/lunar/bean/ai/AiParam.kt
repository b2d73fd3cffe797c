/*
 * Holds the appId that AIChatReqParam always carries as aiParams.
 */
package com.melberix.lunar.bean.ai

data class AiParam(val appId:String)
