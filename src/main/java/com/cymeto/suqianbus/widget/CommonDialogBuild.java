/*
 * Wraps one ConfirmDialog, held in a static field, behind a fluent builder whose calls all return
 * the same instance. createDialog has to come first, because every setter and showDialog does
 * nothing while no dialog exists. The dialog is rebuilt whenever a different Activity asks for it.
 * release and reset clear the cached state.
 */
package com.cymeto.suqianbus.widget;

import android.app.Activity;
import android.view.View;

public class CommonDialogBuild {

    private static CommonDialogBuild dialogBuild;
    private static ConfirmDialog dialog;

    private CommonDialogBuild() {
    }

    public static synchronized CommonDialogBuild getInstance() {
        if (dialogBuild == null) {
            dialogBuild = new CommonDialogBuild();
        }
        return dialogBuild;
    }

    public CommonDialogBuild createDialog(Activity context) {
        // a dialog left over from another screen cannot show on this one
        if (dialog == null || dialog.getOwnerActivity() != context) {
            dialog = new ConfirmDialog(context);
            dialog.setOwnerActivity(context);
        }
        return this;
    }

    public CommonDialogBuild setContent(String str) {
        if (dialog != null) {
            dialog.setContent(str);
        }
        return this;
    }

    public CommonDialogBuild setCancelOnClick(View.OnClickListener onClickListener) {
        if (dialog != null) {
            dialog.setCancelOnClick(onClickListener);
        }
        return this;
    }

    public CommonDialogBuild setConfirmlOnClick(View.OnClickListener onClickListener) {
        if (dialog != null) {
            dialog.setConfirmlOnClick(onClickListener);
        }
        return this;
    }

    public CommonDialogBuild isShowCancel(boolean isShowCancel) {
        if (dialog != null) {
            dialog.isShowCancel(isShowCancel);
        }
        return this;
    }

    public CommonDialogBuild showDialog() {
        // A dialog that is already visible is not shown again, so repeated calls are harmless.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        return this;

    }

    /**
     * Drops both statics: the next getInstance makes a new builder, and createDialog must run
     * again before anything shows.
     */
    public void reset() {
        dialogBuild = null;
        dialog = null;
    }

    /**
     * Clears the cached dialog only when the given dialog is still the cached one and is hidden. A
     * closed dialog that has already been replaced leaves the newer one in place.
     */
    static synchronized void release(ConfirmDialog closed) {
        if (dialog == closed && !closed.isShowing()) {
            dialog = null;
        }
    }

}
