/*
 * Holds a web call's result code, error text and raw success JSON, whose setters only this module
 * can use; isSuccess joins the code limit with isOtherResponseSuccess, which subclasses supply.
 */
package com.melberix.toolssdk.model.dsbridge.cpp.base

import org.json.JSONObject

abstract class CppWebReturnResultBase : ICppWebReturnResultBridge() {

    companion object {
        private val failed = 5000
        internal val success = 2000
    }

    var errorMessage : String? = null
        internal set

    private var codeValue: Int? = null
    var code : Int
     internal set(value) {
            codeValue = value
        }
     get() : Int {
         // An unset code reads 0 and so passes isSuccess; a code of 2000 passes, and 2001 fails.
         return codeValue?:0
     }

    var successOriginData : JSONObject? = null
        internal set

    // code 不大于 success 且其他响应也成功时才算成功
    val isSuccess : Boolean
        get() = code < success + 1 && isOtherResponseSuccess

    override fun toString(): String {
        return "CallWebSimpleResult(code=$codeValue, errorMessage=$errorMessage, successOriginData=$successOriginData)"
    }

}
