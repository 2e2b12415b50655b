/*
 * Stand-in helper (not a library): how the map SDK stand-ins deliver search results, as the real
 * SDKs do: later, on the main thread.
 */
package stubdata;

import android.os.Handler;
import android.os.Looper;

public final class Post {
    private Post() {
    }

    public static void toMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
