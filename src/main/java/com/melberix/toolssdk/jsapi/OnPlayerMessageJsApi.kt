/*
 * Sends player-control commands from native code into the web page. Each public method checks the
 * view first, wraps a command name and an optional option object in MessageOptions, turns it into
 * JSON with Gson and passes it to postPlayerMessage. postPlayerMessage calls the page's
 * "application.onPlayerMessage" handler through callHandlerWithTimeOut. Every public method passes
 * empty success and failure callbacks, so replies and errors are dropped.
 */
package com.melberix.toolssdk.jsapi

import com.melberix.toolssdk.model.dsbridge.EnableVirtualKeyBoardBtnOption
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.SetPlayerUIOption
import com.melberix.toolssdk.view.ToolsWebView
import com.google.gson.Gson
import org.json.JSONObject

class OnPlayerMessageJsApi {
    companion object {
        private fun postPlayerMessage(
            view: ToolsWebView?,
            json: JSONObject,
            success: (String) -> Unit,
            fail: (Int, String?) -> Unit
        ) {
            if (view == null) {
                return
            }
            // The JSON object is sent as the only handler argument, and whatever the handler
            // returns is handed to success as its toString() text.
            view.callHandlerWithTimeOut("application.onPlayerMessage", arrayOf(json), { success(it.toString()) }, fail)
        }

        /**
         * 设置播放器UI
         */
        fun setPlayerUI(view: ToolsWebView?, option: SetPlayerUIOption) {
            if (view == null) {
                return
            }
            val melberixNativeMessageWtbContentOptions = MessageOptions("setPlayerUI", option)
            // The Gson string is parsed again into a JSONObject because postPlayerMessage takes an
            // org.json object, not a string.
            val json = Gson().toJson(melberixNativeMessageWtbContentOptions)
            postPlayerMessage(view, JSONObject(json), {}, { _, _ -> })
        }

        /**
         * 重置
         */
        fun resetPlayer(view: ToolsWebView?) {
            if (view == null) {
                return
            }
            val melberixNativeMessageWtbContentOptions =
                MessageOptions("resetPlayer", null)
            val json = Gson().toJson(melberixNativeMessageWtbContentOptions)
            postPlayerMessage(view, JSONObject(json), {}, { _, _ -> })
        }

        /**
         * 设置虚拟键盘按钮是否可用
         */
        fun enableVirtualKeyBoardBtn(view: ToolsWebView?, btnBoolean: Boolean) {
            if (view == null) {
                return
            }
            // For example, btnBoolean = false wraps EnableVirtualKeyBoardBtnOption(false) under
            // the command "enableVirtualKeyBoardBtn".
            val setPlayerUIOption = EnableVirtualKeyBoardBtnOption(btnBoolean)
            val melberixNativeMessageWtbContentOptions =
                MessageOptions("enableVirtualKeyBoardBtn", setPlayerUIOption)
            val json = Gson().toJson(melberixNativeMessageWtbContentOptions)
            postPlayerMessage(view, JSONObject(json), {}, { _, _ -> })
        }
    }

}
