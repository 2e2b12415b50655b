// Stand-in for com.shouzhong.scanner (Scanner, not served by Maven Central; a camera device with a native decoder): a plain stand-in that lets the code run.
package com.shouzhong.scanner;

public interface Callback {
    void result(Result result);
}
