/*
 * Bridge methods that JavaScript in the ToolsWebView calls to open native dialogs, screens and
 * toasts, answering through the CompletionHandler with a Gson-serialised IResult. Each method
 * casts msg to JSONObject and maps it with Gson onto an options class. The input dialogs, web page
 * and toast methods answer with code 2000 as soon as they have acted. Text typed into an input
 * dialog goes back to JavaScript later, through completeText and OnMessageJsApi.postAsyncEvent.
 * The list editor answers only once the manager's activity-result callback sees request code 1004.
 */
package com.melberix.toolssdk.jsapi

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface
import com.melberix.toolssdk.activity.WebActivity
import com.melberix.toolssdk.activity.edit_list_elements.EditListElementsActivity
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.manager.CMToolsManager
import com.melberix.toolssdk.model.dsbridge.CompleteListEditorResult
import com.melberix.toolssdk.model.dsbridge.CompleteTextEvent
import com.melberix.toolssdk.model.dsbridge.CompleteTextResult
import com.melberix.toolssdk.model.dsbridge.DialogJsShowToast
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ListEditorOptions
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.TextInputOptions
import com.melberix.toolssdk.model.dsbridge.WebDialogOptions
import com.melberix.toolssdk.utils.ExtLog
import com.melberix.toolssdk.view.ToolsWebView
import com.melberix.toolssdk.view.pop.CommonInputPop
import com.melberix.toolssdk.view.toast.ToastUtil
import com.google.gson.Gson
import org.json.JSONObject

/**
 * All calls use this view's context, its cmToolsManager and its JavaScript side.
 */
class DialogJsApi(val toolsWebView: ToolsWebView) {

    @JavascriptInterface
    fun openListEditorDialog(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val manager: CMToolsManager? = toolsWebView.cmToolsManager
        // The callback is set before the editor activity starts, and the handler is completed only
        // inside it. The JavaScript call therefore stays pending until an activity result comes
        // back.
        manager?.setOnActivityResultCallback(object : ActivityResultCallback {
            override fun onActivityResultCallback(requestCode: Int, result: Int, data: Intent?) {
                // Results with any other request code are ignored and leave the handler pending.
                if (requestCode == 1004) {
                    var resultData: IResult<CompleteListEditorResult>? = null
                    if (result == Activity.RESULT_OK) {
                        // This is null when the intent or its "data" extra is missing, and is then
                        // sent as a null list with an empty message.
                        val listList = data?.getStringArrayExtra("data")?.toList()
                        resultData = IResult(2000,
                            CompleteListEditorResult(listList, "")
                        )
                    } else {
                        // Any result other than RESULT_OK is reported as a null list with the
                        // message "cancel", still under code 2000.
                        resultData = IResult(2000,
                            CompleteListEditorResult(null, "cancel")
                        )
                    }
                    handler.complete(gson.toJson(resultData))
                }
            }

        })
        // msg must be a JSONObject, or the cast throws before anything is launched.
        val listEditorOptions =
            gson.fromJson((msg as JSONObject).toString(), ListEditorOptions::class.java)
        // If the context is not an Activity, no editor starts and no result reaches the handler.
        val activity = toolsWebView.context as? Activity
        activity?.let {
            EditListElementsActivity.startActivity(
                it,
                listEditorOptions.list?.toTypedArray(),
                listEditorOptions.name,
                listEditorOptions.type
            )
        }
    }

    /**
     * 输入框
     */
    @JavascriptInterface
    fun openInputDialog(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), TextInputOptions::class.java)
        // Passes true as multipleSelect, while the two config variants below pass false. The call
        // only opens the popup, so the handler answers before the user types anything.
        showInputPop(options, true)
        handler.complete(gson.toJson(IResult<Any>(2000)))
        ExtLog.dJSDialog("openInputDialog,msg:$msg")
    }

    /**
     * 输入框
     */
    @JavascriptInterface
    fun openInputDialogWithConfig(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), TextInputOptions::class.java)
        // Same parsing and answer as openInputDialog, differing only in the false multipleSelect
        // flag.
        showInputPop(options, false)
        handler.complete(gson.toJson(IResult<Any>(2000)))
        ExtLog.dJSDialog("openInputDialogWithConfig,msg:$msg")
    }

    /**
     * 输入框
     */
    @JavascriptInterface
    fun openInputDialogWithConfigArray(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), TextInputOptions::class.java)
        // Same behaviour as openInputDialogWithConfig, including the same TextInputOptions
        // mapping.
        showInputPop(options, false)
        handler.complete(gson.toJson(IResult<Any>(2000)))
        ExtLog.dJSDialog("openInputDialogWithConfigArray,msg:$msg")
    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    fun openWebBrowserWithConfig(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), WebDialogOptions::class.java)
        // A null url opens nothing, yet the call still reports 2000.
        options.url?.let {
            WebActivity.startActivity(toolsWebView.context, it)
        }
        handler.complete(gson.toJson(IResult<Any>(2000)))
    }

    /**
     * 显示提示
     */
    @JavascriptInterface
    fun showToast(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), DialogJsShowToast::class.java)

        // Null or empty text shows no toast but still reports success.
        if (!options.text.isNullOrEmpty()) {
            ToastUtil.showTopCenterShortToast(toolsWebView.context, options.text, 6)
        }
        handler.complete(gson.toJson(IResult<Any>(2000)))
    }

    private fun showInputPop(options: TextInputOptions, multipleSelect: Boolean) {
        CommonInputPop.open(
            toolsWebView.context,
            options,
            multipleSelect,
            object : CommonInputPop.BtnClickListener {
                override fun onExitClickListener(commonInputPop: CommonInputPop) {
                    // A cancel sends a null text with type "cancel". Both reply lambdas are empty,
                    // and the popup closes without waiting for JavaScript.
                    completeText(toolsWebView, CompleteTextEvent(null, "cancel"),
                        success = {

                        }, fail = { _, _ ->

                        })
                    commonInputPop.dismiss()
                }

                override fun onCommitClickListener(commonInputPop: CommonInputPop) {
                    // The popup stays open while JavaScript checks the text. A reply with success
                    // true closes it.
                    completeText(
                        toolsWebView,
                        CompleteTextEvent(
                            commonInputPop.contentText,
                            typeArray = commonInputPop.selectTypeArray
                        ),
                        success = {
                            if (it != null && it.success) {
                                commonInputPop.dismiss()
                            } else {
                                // Any other reply, including a null one, shows its message and
                                // stops the loading state so the user can edit and commit again.
                                commonInputPop.setErrorText(it?.message)
                                commonInputPop.commitLoading(false)
                            }
                        },
                        fail = { code, message ->
                            commonInputPop.dismiss()
                            Log.d("TAG", "onCommitClickListener: $code, $message")
                        }
                    )
                }
            }
        )
    }


    /**
     * Wraps a copy of the event's text, type and typeArray in a MessageOptions with method
     * "completeText" and posts it as a JSONObject. The asynchronous reply is parsed into a
     * CompleteTextResult before success is called. fail is passed straight through.
     */
    fun completeText(
        toolsWebView: ToolsWebView,
        textEvent: CompleteTextEvent,
        success: ((result: CompleteTextResult?) -> Unit),
        fail: ((code: Int, message: String?) -> Unit),
    ) {
        val options = MessageOptions(
            method = "completeText",
            body = CompleteTextEvent(textEvent.text, textEvent.type, textEvent.typeArray)
        )
        val gson = Gson()
        OnMessageJsApi.postAsyncEvent(
            toolsWebView,
            JSONObject(gson.toJson(options)),
            success = {
                val fromJson = gson.fromJson(it.toString(), CompleteTextResult::class.java)
                success.invoke(fromJson)
            },
            fail
        )
    }

    companion object
}
