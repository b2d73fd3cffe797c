/*
 * Gathers the base, call-handler, config, state, keyboard, work, sidebar, business,
 * message-posting and network-provider interfaces into one web view contract. On top of these it
 * adds work loading, tool type, materials, configuration and user data. Most of the added
 * operations report back through a no-argument success callback and an error callback taking an
 * Int code and String message. Three default methods build on inherited members. The
 * FragmentActivity getter safe-casts getViewActivity() and yields null for any other activity. The
 * application message helper passes the event as a one-element array to the
 * "application.onMessage" handler through callDSHandler and forwards the result only when a
 * callback was given. The tools manager getter returns the inherited toolsManager.
 */
package com.melberix.toolssdk.cpp.view.interfaces

import android.view.View
import androidx.fragment.app.FragmentActivity
import org.json.JSONObject

import com.melberix.toolssdk.cpp.jsobjects.network.INetworkProvider
import com.melberix.toolssdk.cpp.manager.interfaces.ICppToolsManager
import com.melberix.toolssdk.evolving.manager.logevent.CTLogEventManager
import com.melberix.toolssdk.model.dsbridge.UserData
import com.melberix.toolssdk.model.dsbridge.cpp.base.CppWebReturnResult

/**
 * name: IToolsWebView
 */
interface IToolsWebView :
    ICppWebViewBase,
    ICTWebViewCallHandler,
    ICppWebViewConfig,
    ICppWebViewMultipleState,
    ICppWebViewKeyboard,
    ICppWebViewWork,
    ICppWebViewSideBar,
    ICppWebViewBiz,
    IPosMessageToWebView,
    INetworkProvider {

    //region 作品加载、获取配置
    fun loadWorkByFileUrl(work: String, callback: () -> Unit, errorCallback: (Int, String) -> Unit)

    /**
     * Unlike the other work calls here, this reports a CppWebReturnResult rather than success and
     * error callbacks.
     */
    fun loadWorkByUpdate(
        workId: String,
        name: String,
        desc: String,
        callback: (CppWebReturnResult) -> Unit
    )
    //endregion 作品加载、获取配置

    //region 工具类相关
    fun isToolTypePlayer(): Boolean
    /**
     * Takes the tool type as a code string, while isToolTypePlayer above exposes it as a boolean.
     */
    fun setToolType(code: String)
    //endregion 工具类相关

    //region 素材库相关
    fun addMaterials(
        materialNames: Array<String>,
        uris: Array<String>,
        callback: () -> Unit,
        errorCallback: (Int, String) -> Unit
    )
    //endregion 素材库相关

    //region 配置相关
    fun setConfigurations(
        configMap: Map<String, Any>,
        callback: () -> Unit,
        errorCallback: (Int, String) -> Unit
    )
    /**
     * Takes a map of URIs, whereas setConfigurations above takes a general configuration map.
     */
    fun setMaterialConfigs(
        uriMap: Map<String, Any>,
        callback: () -> Unit,
        errorCallback: (Int, String) -> Unit
    )
    fun setUserData(userData: UserData, callback: () -> Unit, errorCallback: (Int, String) -> Unit)
    //endregion 配置相关

    fun visibleUploadButton(
        visible: Boolean,
        callback: () -> Unit,
        errorCallback: (Int, String) -> Unit
    )

    fun getLogEventManager(): CTLogEventManager

    /**
     * Receives the view from a render-process-gone event; the view may be null.
     */
    fun webViewClientOnRenderProcessGone(view: View?)

    /** 所在的 FragmentActivity（不是时为 null） */
    fun getFragmentActivity(): FragmentActivity? = getViewActivity() as? FragmentActivity

    /** 向页面发 application 消息（application.onMessage），callback 可为 null */
    fun callJsApplicationMessageEvent(event: JSONObject, callback: ((CppWebReturnResult) -> Unit)?) =
        callDSHandler("application.onMessage", arrayOf(event)) { callback?.invoke(it) }

    /** 本 web view 的工具管理器（evolving 层的 JS 对象经它读工具状态） */
    fun getTMImpl(): ICppToolsManager? = toolsManager

}
