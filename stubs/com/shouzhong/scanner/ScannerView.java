// Stand-in for com.shouzhong.scanner (Scanner, not served by Maven Central; a camera device with a native decoder): a plain stand-in that lets the code run.
package com.shouzhong.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the view finder and the callback. There is no camera here, so nothing is ever scanned by
 * itself; {@link #deliver(Result)} hands a result to the callback as a scan would.
 */
public class ScannerView extends FrameLayout {
    private Callback callback;
    private boolean enableIdCard;
    private boolean enableBankCard;
    private boolean running;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewFinder(IViewFinder viewFinder) {
        if (!(viewFinder instanceof View)) {
            throw new IllegalArgumentException("viewFinder must be a View");
        }
        removeAllViews();
        addView((View) viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEnableIdCard(boolean enable) {
        enableIdCard = enable;
    }

    public void setEnableBankCard(boolean enable) {
        enableBankCard = enable;
    }

    public void onResume() {
        running = true;
    }

    public void onPause() {
        running = false;
    }

    /** What a successful scan does: while resumed and a card kind is enabled, the callback gets it. */
    public boolean deliver(Result result) {
        if (!running || callback == null || !(enableIdCard || enableBankCard)) {
            return false;
        }
        callback.result(result);
        return true;
    }
}
