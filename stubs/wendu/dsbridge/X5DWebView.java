// Replacement (DSBridge X5 is not served): the dsBridge protocol over the platform WebView (the app hands it
// android.webkit clients and settings).
// Page -> native: the injected "_dsbridge".call("namespace.method", "{data, _dscbstub}") returns
// {code, data}; an asynchronous method answers later through window[_dscbstub].
// Native -> page: window._handleMessageFromNative({method, callbackId, data}); the page answers
// through _dsb.returnValue({id, data, complete}). Calls made before the page's _dsb.dsinit wait.
package wendu.dsbridge;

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

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
public class X5DWebView extends WebView {
    private final Map<String, Object> jsObjects = new HashMap<>();
    private final Map<Integer, OnReturnValue<?>> returnHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int callId = 0;
    private List<String> pendingCalls = new ArrayList<>();

    /** The context the page was opened for: the base of a pooled view's MutableContextWrapper. */
    public Context getRealContext() {
        Context c = getContext();
        return c instanceof android.content.MutableContextWrapper ? ((android.content.MutableContextWrapper) c).getBaseContext() : c;
    }

    public X5DWebView(Context context) {
        this(context, null);
    }

    public X5DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
        addJavascriptObject(new InnerApi(), "_dsb");
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) jsObjects.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        jsObjects.remove(namespace == null ? "" : namespace);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        send(method, args, handler, false);
    }

    /** Whether the page registered the handler; asked once the page has initialised the bridge. */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        send("_hasJavascriptMethod", new Object[]{handlerName}, existCallback, false);
    }

    /** As hasJavascriptMethod, but a page that has not initialised the bridge yet answers false at once. */
    public void hasJavascriptMethodNow(String handlerName, OnReturnValue<Boolean> existCallback) {
        send("_hasJavascriptMethod", new Object[]{handlerName}, existCallback, true);
    }

    private void send(String method, Object[] args, OnReturnValue<?> handler, boolean now) {
        int id;
        synchronized (returnHandlers) {
            id = ++callId;
            if (handler != null) returnHandlers.put(id, handler);
        }
        JSONArray data = new JSONArray();
        if (args != null) for (Object a : args) data.put(a == null ? JSONObject.NULL : a);
        String info;
        try {
            info = new JSONObject().put("method", method).put("callbackId", id).put("data", data.toString()).toString();
        } catch (Exception e) {
            return;
        }
        final int callbackId = id;
        runOnMain(() -> {
            if (pendingCalls == null) {
                evaluateJavascript("window._handleMessageFromNative(" + info + ")", null);
            } else if (now) {
                OnReturnValue<Boolean> h;
                synchronized (returnHandlers) {
                    //noinspection unchecked
                    h = (OnReturnValue<Boolean>) returnHandlers.remove(callbackId);
                }
                if (h != null) h.onValue(false);
            } else {
                pendingCalls.add(info);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // A new page has to initialise the bridge again; "javascript:" runs in the current page.
        if (url != null && !url.startsWith("javascript:")) runOnMain(() -> pendingCalls = new ArrayList<>());
        super.loadUrl(url);
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    /** Asynchronous methods take (Object, CompletionHandler), synchronous ones (Object). */
    private Object[] findMethod(String name) {
        int dot = name.lastIndexOf('.');
        Object obj = jsObjects.get(dot < 0 ? "" : name.substring(0, dot));
        if (obj == null) return null;
        String methodName = name.substring(dot + 1);
        for (Method m : obj.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().equals(methodName) && m.isAnnotationPresent(JavascriptInterface.class)
                    && (p.length == 1 || p.length == 2 && CompletionHandler.class.isAssignableFrom(p[1]))) {
                return new Object[]{obj, m};
            }
        }
        return null;
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            Object[] found = findMethod(methodName);
            if (found == null) return ret.put("data", "Js bridge method " + methodName + " not found").toString();
            Method method = (Method) found[1];
            JSONObject args;
            try {
                args = new JSONObject(argStr == null ? "{}" : argStr);
            } catch (Exception e) {
                args = new JSONObject();
            }
            Object data = args.isNull("data") ? null : args.get("data");
            String callback = args.optString("_dscbstub", "");
            Object value;
            try {
                value = method.getParameterTypes().length == 2
                        ? method.invoke(found[0], data, new JsHandler(callback.isEmpty() ? null : callback))
                        : method.invoke(found[0], data);
            } catch (InvocationTargetException e) {
                return ret.put("data", "Call " + methodName + " failed: " + e.getTargetException()).toString();
            }
            return ret.put("code", 0).put("data", value == null ? JSONObject.NULL : value).toString();
        } catch (Exception e) {
            return "{\"code\":-1,\"data\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }

    private class JsHandler implements CompletionHandler<Object> {
        private final String callback;

        JsHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            reply(retValue, true);
        }

        @Override
        public void complete() {
            reply(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            reply(value, false);
        }

        private void reply(Object value, boolean complete) {
            if (callback == null) return;
            try {
                String json = new JSONObject().put("code", 0).put("data", value == null ? JSONObject.NULL : value).toString();
                String encoded = URLEncoder.encode(json, "UTF-8").replace("+", "%20");
                String script = "try{" + callback + "(JSON.parse(decodeURIComponent(\"" + encoded + "\")).data);"
                        + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
                runOnMain(() -> evaluateJavascript(script, null));
            } catch (Exception ignored) {
            }
        }
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return X5DWebView.this.call(methodName, argStr);
        }
    }

    private class InnerApi {
        @JavascriptInterface
        public boolean hasNativeMethod(Object args) {
            return args instanceof JSONObject && findMethod(((JSONObject) args).optString("name")) != null;
        }

        @JavascriptInterface
        public void returnValue(Object args) {
            if (!(args instanceof JSONObject)) return;
            JSONObject obj = (JSONObject) args;
            int id = obj.optInt("id");
            OnReturnValue<?> handler;
            synchronized (returnHandlers) {
                handler = obj.optBoolean("complete", true) ? returnHandlers.remove(id) : returnHandlers.get(id);
            }
            if (handler == null) return;
            Object data = obj.isNull("data") ? null : obj.opt("data");
            @SuppressWarnings("unchecked") OnReturnValue<Object> h = (OnReturnValue<Object>) handler;
            runOnMain(() -> h.onValue(data));
        }

        @JavascriptInterface
        public void dsinit(Object args) {
            runOnMain(() -> {
                if (pendingCalls == null) return;
                for (String info : pendingCalls) evaluateJavascript("window._handleMessageFromNative(" + info + ")", null);
                pendingCalls = null;
            });
        }
    }
}
