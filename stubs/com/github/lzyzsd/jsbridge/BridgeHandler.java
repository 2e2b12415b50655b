// Stand-in for com.github.lzyzsd.jsbridge (JsBridge, not served by Maven Central): only what the app calls.
package com.github.lzyzsd.jsbridge;

/** Native code the page can call by name; answers through the given function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
