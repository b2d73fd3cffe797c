/*
 * Exposes dialog calls to the web page through the JS bridge. Each annotated method parses its
 * JSONObject argument into an options model with Gson, opens a native screen or popup, and answers
 * the bridge handler with an IResult JSON using code 2000. The list editor answers later: it
 * registers an activity result callback on the tools manager, then starts the editor activity, and
 * completes the handler only when a result with request code 1004 arrives. Text input popups
 * answer at once. The entered text is sent separately, on commit or exit, through completeText,
 * which posts an async "completeText" message to the web, and the web's reply decides whether the
 * popup closes or shows an error.
 */
package com.melberix.toolssdk.cpp.jsobjects.objects

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface

import com.melberix.toolssdk.activity.WebActivity
import com.melberix.toolssdk.activity.edit_list_elements.EditListElementsActivity
import com.melberix.toolssdk.cpp.callweb.CppOnMessageCallWeb
import com.melberix.toolssdk.cpp.view.interfaces.ICppWebView
import com.melberix.toolssdk.dsbridge.CompletionHandler
import com.melberix.toolssdk.manager.ActivityResultCallback
import com.melberix.toolssdk.model.dsbridge.CompleteListEditorResult
import com.melberix.toolssdk.model.dsbridge.CompleteTextEvent
import com.melberix.toolssdk.model.dsbridge.CompleteTextResult
import com.melberix.toolssdk.model.dsbridge.DialogJsShowToast
import com.melberix.toolssdk.model.dsbridge.IResult
import com.melberix.toolssdk.model.dsbridge.ListEditorOptions
import com.melberix.toolssdk.model.dsbridge.MessageOptions
import com.melberix.toolssdk.model.dsbridge.TextInputOptions
import com.melberix.toolssdk.model.dsbridge.WebDialogOptions
import com.melberix.toolssdk.view.pop.CommonInputPop
import com.melberix.toolssdk.view.toast.ToastUtil
import com.google.gson.Gson

import org.json.JSONObject

class CppDialogJsApi(val toolsWebView: ICppWebView) : CppBaseJsApi() {

    /**
     * 打开列表编辑器
     */
    @JavascriptInterface
    fun openListEditorDialog(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        // The handler is completed only inside this callback, so when toolsManager is null this
        // call never answers the web.
        toolsWebView.toolsManager?.setActivityResultCallback(object : ActivityResultCallback {
            override fun onActivityResultCallback(requestCode: Int, resultCode: Int, data: Intent?) {
                // 1004: 列表编辑器的请求码
                if (requestCode == 1004) {
                    val result =
                        if (resultCode == Activity.RESULT_OK) {
                            // On RESULT_OK the edited list comes from the "data" string array
                            // extra; if that extra is missing, list is null while cancel stays
                            // empty.
                            CompleteListEditorResult(
                                list = data?.getStringArrayExtra("data")?.toList(),
                                cancel = "",
                            )
                        } else {
                            // Any other result code, such as RESULT_CANCELED after the user backs
                            // out, reports "cancel" with no list.
                            CompleteListEditorResult(list = null, cancel = "cancel")
                        }
                    val iResult = IResult(2000, result)
                    handler.complete(gson.toJson(iResult))
                }
            }
        })
        // msg must be a JSONObject; any other type throws ClassCastException here, after the
        // result callback is already registered.
        val options = gson.fromJson((msg as JSONObject).toString(), ListEditorOptions::class.java)
        // If the view context is not an Activity, the editor is not started and the registered
        // callback waits without being called.
        val activity = toolsWebView.viewContext as? Activity
        activity?.let {
            EditListElementsActivity.startActivity(
                activity,
                data = options.list?.toTypedArray(),
                name = options.name,
                type = options.type,
            )
        }
    }

    /**
     * 打开文本输入弹窗
     */
    @JavascriptInterface
    fun openInputDialog(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), TextInputOptions::class.java)
        // This variant passes needCallback true, while the two WithConfig variants pass false; in
        // every variant the handler completes right after the popup opens, before any input.
        showInputPop(options, true)
        val result = IResult<Unit>(2000)
        handler.complete(gson.toJson(result))
    }

    /**
     * 打开文本输入弹窗
     */
    @JavascriptInterface
    fun openInputDialogWithConfig(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), TextInputOptions::class.java)
        // Same parsing and popup as openInputDialog, except that needCallback is false.
        showInputPop(options, false)
        val result = IResult<Unit>(2000)
        handler.complete(gson.toJson(result))
    }

    /**
     * 打开文本输入弹窗
     */
    @JavascriptInterface
    fun openInputDialogWithConfigArray(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), TextInputOptions::class.java)
        // Same body as openInputDialogWithConfig, using the same TextInputOptions model.
        showInputPop(options, false)
        val result = IResult<Unit>(2000)
        handler.complete(gson.toJson(result))
    }

    /**
     * 打开内置 web 浏览器弹窗
     */
    @JavascriptInterface
    fun openWebBrowserWithConfig(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options =
            gson.fromJson((msg as JSONObject).toString(), WebDialogOptions::class.java)
        // A null url opens nothing, but the call still reports success.
        options.url?.let {
            WebActivity.startActivity(toolsWebView.viewContext, it)
        }
        val result = IResult<Unit>(2000)
        handler.complete(gson.toJson(result))
    }

    /**
     * 浮层提示
     */
    @JavascriptInterface
    fun showToast(msg: Any, handler: CompletionHandler<String>) {
        val gson = Gson()
        val options = gson.fromJson((msg as JSONObject).toString(), DialogJsShowToast::class.java)
        // Both branches answer with code 2000; empty or null text only skips the toast.
        if (options.text.isNullOrEmpty().not()) {
            ToastUtil.showTopCenterShortToast(toolsWebView.viewContext, options.text, 6)
            val result = IResult<Unit>(2000)
            handler.complete(gson.toJson(result))
        } else {
            handler.complete(gson.toJson(IResult<Unit>(2000)))
        }
    }

    /**
     * 显示输入弹窗
     */
    private fun showInputPop(options: TextInputOptions, needCallback: Boolean) {
        CommonInputPop.open(
            toolsWebView.viewContext,
            options,
            needCallback,
            object : CommonInputPop.BtnClickListener {
                override fun onExitClickListener(inputPop: CommonInputPop) {
                    // Exit sends a "cancel" event with null text, ignores the web's reply and
                    // closes the popup at once.
                    val textEvent = CompleteTextEvent(
                        text = null,
                        type = "cancel",
                    )
                    completeText(toolsWebView, textEvent, {}, { _, _ -> })
                    inputPop.dismiss()
                }

                override fun onCommitClickListener(inputPop: CommonInputPop) {
                    // Commit sends contentText and selectTypeArray and leaves type at the model's
                    // default.
                    val textEvent = CompleteTextEvent(
                        text = inputPop.contentText,
                        typeArray = inputPop.selectTypeArray,
                    )
                    completeText(
                        toolsWebView,
                        textEvent,
                        {
                            // Only an explicit success of true closes the popup; a null or
                            // unsuccessful reply shows the web's message as an error and calls
                            // commitLoading(false), which keeps the popup open for another commit.
                            if (it?.success == true) {
                                inputPop.dismiss()
                            } else {
                                inputPop.setErrorText(it?.message)
                                inputPop.commitLoading(false)
                            }
                        },
                        { errorCode, errorMessage ->
                            inputPop.dismiss()
                            // A bridge failure closes the popup anyway, and the error is only
                            // logged.
                            Log.d("TAG", "onCommitClickListener: $errorCode, $errorMessage")
                        },
                    )
                }
            },
        )
    }

    /**
     * 完成输入
     */
    fun completeText(
        toolsWebView: ICppWebView,
        textEvent: CompleteTextEvent,
        success: (CompleteTextResult?) -> Unit,
        fail: (errorCode: Int, errorMessage: String?) -> Unit,
    ) {
        // The event is copied field by field into a new CompleteTextEvent, which is wrapped with
        // the method name the web dispatches on.
        val options = MessageOptions(
            method = "completeText",
            body = CompleteTextEvent(
                text = textEvent.text,
                type = textEvent.type,
                typeArray = textEvent.typeArray,
            ),
        )
        val gson = Gson()
        // The web's reply string is parsed into CompleteTextResult before it reaches success; fail
        // is passed through unchanged.
        CppOnMessageCallWeb.postAsyncEvent(
            handler = toolsWebView,
            event = JSONObject(gson.toJson(options)),
            success = { data: String? ->
                val text = gson.fromJson(data.toString(), CompleteTextResult::class.java)
                success(text)
            },
            fail,
        )
    }

    companion object
}
