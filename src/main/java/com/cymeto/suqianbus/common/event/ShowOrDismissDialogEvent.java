/*
 * A single shared event object whose flag tells receivers whether to show or hide a dialog.
 * getInstance creates it lazily under the class lock.
 */
package com.cymeto.suqianbus.common.event;

public class ShowOrDismissDialogEvent {

    private static ShowOrDismissDialogEvent instance;
    /**
     * Every caller shares one instance, so writing this flag also changes what any earlier holder
     * of the object reads.
     */
    boolean isShow = false;

    public static synchronized ShowOrDismissDialogEvent getInstance() {
        if (instance == null) {
            instance = new ShowOrDismissDialogEvent();
        }
        return instance;
    }

    private ShowOrDismissDialogEvent() {
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
