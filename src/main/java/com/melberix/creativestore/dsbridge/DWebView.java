/*
 * Bridges page JavaScript and native objects in both directions. Page calls enter through the
 * _dsbridge interface into call, which resolves a namespace in jsObjects, picks a method with
 * findMethod, invokes it by reflection and returns a JSON reply; async methods answer later
 * through JsHandler scripts. Native calls from callHandler get an id, may register an
 * OnReturnValue in returnHandlers, and wait in pendingCalls until the page runs dsinit; replies
 * arrive through returnValue. After construction pendingCalls is touched only inside runOnMain,
 * while returnHandlers is shared across threads under its own lock.
 */
package com.melberix.creativestore.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * dsBridge 协议的 WebView：页面用注入的 _dsbridge.call("命名空间.方法", "{data, _dscbstub}") 调用原生对象
 * 的 @JavascriptInterface 方法（同步为 (Object)，异步为 (Object, CompletionHandler)）；原生用 callHandler
 * 调用页面的 window._handleMessageFromNative，页面以 _dsb.returnValue 回传结果。页面 dsinit 之前的调用先排队。
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class DWebView extends WebView {
    // Keyed by namespace, with "" as the default; each namespace holds one object, so adding to a
    // used namespace replaces the old object.
    private final Map<String, Object> jsObjects = new HashMap<>();
    // Guarded by synchronizing on the map itself, because callHandler and returnValue can run on
    // different threads.
    private final Map<Integer, OnReturnValue> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Non-null means the page has not run dsinit yet and outgoing calls wait here; null means
    // calls are dispatched at once.
    private List<String> pendingCalls = new ArrayList<>();
    // Incremented before use, so the first id is 1; changed only while holding the returnHandlers
    // lock.
    private int callId;

    public DWebView(Context context) {
        this(context, null);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Registered through super, so it is a plain WebView interface named _dsbridge and not an
        // entry in jsObjects.
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
        // The _dsb namespace carries the protocol's own methods: hasNativeMethod, returnValue and
        // dsinit.
        addJavascriptObject(new InnerApi(), "_dsb");
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /**
     * namespace 为 null 时是默认命名空间
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            // A null object is ignored; it does not clear the namespace.
            jsObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        jsObjects.remove(namespace == null ? "" : namespace);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id;
        synchronized (returnHandlers) {
            id = ++callId;
            // Without a handler the id is still used and sent, and any reply for it is dropped in
            // returnValue.
            if (handler != null) {
                returnHandlers.put(id, handler);
            }
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                // Null arguments become JSON null so positions are kept; for example {"a", null}
                // becomes ["a",null].
                data.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        try {
            // data holds the arguments as a JSON string rather than a nested array, for example
            // "[1,\"x\"]".
            String info = new JSONObject().put("method", method).put("callbackId", id)
                    .put("data", data.toString()).toString();
            // The queue check runs on the main thread, so it cannot race with the dsinit flush or
            // the loadUrl reset.
            runOnMain(() -> {
                if (pendingCalls != null) {
                    pendingCalls.add(info);
                } else {
                    dispatch(info);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadUrl(String url) {
        // 新页面要重新握手，javascript: 不算新页面
        if (url != null && !url.startsWith("javascript:")) {
            // Any calls still queued for the old page are discarded. When loadUrl is called off
            // the main thread, the reset is posted and may run after super.loadUrl.
            runOnMain(() -> pendingCalls = new ArrayList<>());
        }
        super.loadUrl(url);
    }

    private void dispatch(String info) {
        // The script result is ignored here; the page sends its replies back through
        // _dsb.returnValue.
        evaluateJavascript("window._handleMessageFromNative(" + info + ")", null);
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so the caller's ordering is kept; otherwise
        // the work is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private Method findMethod(Object obj, String name) {
        // getMethods includes inherited public methods in no fixed order, so with overloads the
        // match picked is not defined.
        for (Method m : obj.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // The first parameter type is not checked; if the page's data does not fit it, invoke
            // throws and call reports a failure.
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && (types.length == 1 || types.length == 2 && CompletionHandler.class.isAssignableFrom(types[1]))) {
                return m;
            }
        }
        return null;
    }

    /**
     * 执行一次页面调用（页面的 _dsbridge.call），返回 {code, data}：code 为 0 时成功
     */
    public String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // code starts at -1, so every early return and every failure reports -1.
            ret.put("code", -1);
            // Splits at the last dot: "a.b.c" uses namespace "a.b" and method "c"; with no dot the
            // default namespace is used.
            int dot = methodName.lastIndexOf('.');
            Object obj = jsObjects.get(dot < 0 ? "" : methodName.substring(0, dot));
            Method method = obj == null ? null : findMethod(obj, methodName.substring(dot + 1));
            if (method == null) {
                return ret.put("data", "Js bridge method " + methodName + " not found").toString();
            }
            // A null argStr gives empty args, so data and the callback are both null; argStr that
            // is not valid JSON ends in the failure reply.
            JSONObject args = argStr == null ? new JSONObject() : new JSONObject(argStr);
            Object data = args.isNull("data") ? null : args.get("data");
            // A missing _dscbstub gives null, and the JsHandler then sends nothing.
            String callback = args.optString("_dscbstub", null);
            // Async methods get a JsHandler, but whatever they return is still placed in this
            // immediate reply.
            Object value = method.getParameterTypes().length == 2
                    ? method.invoke(obj, data, new JsHandler(callback)) : method.invoke(obj, data);
            return ret.put("code", 0).put("data", value == null ? JSONObject.NULL : value).toString();
        } catch (Exception e) {
            // Unwraps the reflection wrapper so the message names the method's own exception.
            Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
            try {
                return ret.put("data", "Call " + methodName + " failed: " + cause).toString();
            } catch (Exception ignored) {
                // Falls back to the bare {"code":-1} reply.
                return ret.toString();
            }
        }
    }

    /**
     * 异步方法的回调：把结果交给页面登记的回调函数
     */
    private class JsHandler implements CompletionHandler<Object> {
        /**
         * Name of the page's global callback function, or null when the page gave none.
         */
        private final String callback;

        JsHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            try {
                // Wraps the value as {code:0, data}, the same shape as a synchronous reply.
                String json = new JSONObject().put("code", 0).put("data", value == null ? JSONObject.NULL : value).toString();
                // URL-encoding keeps quotes and newlines from breaking the script's string
                // literal. URLEncoder writes a space as "+", which decodeURIComponent leaves as
                // is, so "a b" becomes "a+b" and then "a%20b".
                String encoded = URLEncoder.encode(json, "UTF-8").replace("+", "%20");
                // On the final send the script also deletes the global callback so it cannot fire
                // again; the try/catch swallows errors thrown by the page.
                String script = "try{" + callback + "(JSON.parse(decodeURIComponent(\"" + encoded + "\")).data);"
                        + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
                runOnMain(() -> evaluateJavascript(script, null));
            } catch (Exception ignored) {
            }
        }
    }

    // Exposed as _dsbridge; its one method forwards to the public call, which native code can also
    // use directly.
    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return DWebView.this.call(methodName, argStr);
        }
    }

    /**
     * dsBridge 协议自身的方法
     */
    public class InnerApi {
        @JavascriptInterface
        public Object hasNativeMethod(Object args) {
            // Args that are not a JSONObject give an empty name, which looks in the default
            // namespace and returns false, since no method has an empty name.
            String name = args instanceof JSONObject ? ((JSONObject) args).optString("name") : "";
            int dot = name.lastIndexOf('.');
            Object obj = jsObjects.get(dot < 0 ? "" : name.substring(0, dot));
            return obj != null && findMethod(obj, name.substring(dot + 1)) != null;
        }

        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void returnValue(Object args) {
            if (!(args instanceof JSONObject)) {
                return;
            }
            JSONObject obj = (JSONObject) args;
            // A missing id reads as 0, which callHandler never assigns, so no handler matches.
            int id = obj.optInt("id");
            // complete defaults to true, which removes the handler after this value; false keeps
            // it for further progress values.
            boolean complete = obj.optBoolean("complete", true);
            OnReturnValue handler;
            synchronized (returnHandlers) {
                handler = complete ? returnHandlers.remove(id) : returnHandlers.get(id);
            }
            Object data = obj.opt("data");
            if (handler != null) {
                // The handler runs on the main thread, and JSON null reaches it as Java null.
                runOnMain(() -> handler.onValue(data == JSONObject.NULL ? null : data));
            }
        }

        @JavascriptInterface
        public void dsinit(Object args) {
            runOnMain(() -> {
                if (pendingCalls != null) {
                    // Queued calls are sent in the order they were made.
                    for (String info : pendingCalls) {
                        dispatch(info);
                    }
                }
                // From now on calls go straight to dispatch; a second dsinit finds null and only
                // sets null again.
                pendingCalls = null;
            });
        }
    }
}
