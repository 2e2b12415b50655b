// Stand-in for com.github.lzyzsd.jsbridge (JsBridge, not served by Maven Central): only what the app calls.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way bridge. The page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)} to reach a handler registered
 * here with {@link #registerHandler}, and registers its own handlers with
 * {@code WebViewJavascriptBridge.registerHandler(name, function(data, respond))} for
 * {@link #callHandler}. The page side is put in by {@link BridgeWebViewClient} when a page has
 * loaded, which then fires the document event "WebViewJavascriptBridgeReady".
 */
public class BridgeWebView extends WebView {
    /** Name of the Java object the page side talks to. */
    public static final String INTERFACE_NAME = "NativeBridge";
    private static final String TAG = "BridgeWebView";
    private static final String PAGE_SIDE = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + INTERFACE_NAME + ".send(n,d==null?null:String(d),id);},"
            + "_respond:function(id,d){var cb=callbacks[id];delete callbacks[id];if(cb)cb(d);},"
            + "_fromNative:function(m){var f=handlers[m.handlerName];if(!f)return;"
            + "f(m.data,function(r){" + INTERFACE_NAME + ".respond(m.callbackId,r==null?null:String(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int seq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageSide(), INTERFACE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler; its answer comes back through {@code callBack}. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String callbackId = "";
        if (callBack != null) {
            callbackId = "native_" + (++seq);
            callbacks.put(callbackId, callBack);
        }
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            message.put("callbackId", callbackId);
            // Before the page side is injected, this call fails in the page and is lost. The
            // library queues such messages until the page has finished loading.
            evaluateJavascript("WebViewJavascriptBridge._fromNative(" + message + ");", null);
        } catch (Exception e) {
            Log.e(TAG, "callHandler " + handlerName, e);
        }
    }

    void injectBridge() {
        evaluateJavascript(PAGE_SIDE, null);
    }

    /** A call from the page: runs the named handler on the main thread. */
    void fromPage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        // An unknown name is only logged, and the page's callback never fires. The library hands
        // such calls to its default handler instead.
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                evaluateJavascript("WebViewJavascriptBridge._respond(" + JSONObject.quote(callbackId)
                        + "," + (answer == null ? "null" : JSONObject.quote(answer)) + ");", null);
            }
        });
    }

    /** The page's answer to {@link #callHandler}. */
    void fromPageResponse(String callbackId, String data) {
        CallBackFunction callBack = callbacks.remove(callbackId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }

    /** Called by page script on a WebView thread; everything is handed to the main thread. */
    public class PageSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fromPage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fromPageResponse(callbackId, data);
                }
            });
        }
    }
}
