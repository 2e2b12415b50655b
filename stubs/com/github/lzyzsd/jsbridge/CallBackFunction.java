// Stand-in for com.github.lzyzsd.jsbridge (JsBridge, not served by Maven Central): only what the app calls.
package com.github.lzyzsd.jsbridge;

/** Carries one answer: from native to the page, or from the page back to native. */
public interface CallBackFunction {
    void onCallBack(String data);
}
