// Stand-in for com.bigkoo.pickerview (Android-PickerView, not served by Maven Central): only what the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the chosen index of each column (only the first column is used here; the others are 0). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
