// Stand-in for com.tencent.mmkv (MMKV; its native library cannot load on a JVM): only what the app calls.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug
}
