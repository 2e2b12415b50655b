// Stand-in for com.bigkoo.pickerview (Android-PickerView, not served by Maven Central): only what the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Gets the date and time the user confirmed. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
