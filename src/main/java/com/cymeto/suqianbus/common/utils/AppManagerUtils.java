/*
 * Static helpers that show or hide a progress dialog. Each sets the flag on the shared
 * ShowOrDismissDialogEvent and then posts it on the default EventBus.
 */
package com.cymeto.suqianbus.common.utils;

import com.cymeto.suqianbus.common.event.ShowOrDismissDialogEvent;

import org.greenrobot.eventbus.EventBus;

public class AppManagerUtils {

    public static void showProgress() {
        //事件发送 展示dialogfragment
        ShowOrDismissDialogEvent showOrDismissDialogEvent = ShowOrDismissDialogEvent.getInstance();
        showOrDismissDialogEvent.setShow(true);
        // The flag is set before posting so subscribers delivered on the posting thread see true.
        // Because the object is shared, a later dismissProgress changes what any stored reference
        // to it reads.
        EventBus.getDefault().post(showOrDismissDialogEvent);
    }

    public static void dismissProgress() {
        // 发送数据 隐藏dialogfragment
        ShowOrDismissDialogEvent showOrDismissDialogEvent = ShowOrDismissDialogEvent.getInstance();
        showOrDismissDialogEvent.setShow(false);
        // This posts the same object as showProgress, now with the flag set to false, so receivers
        // can tell the two calls apart only by reading isShow.
        EventBus.getDefault().post(showOrDismissDialogEvent);
    }
}
