// Stand-in for com.bigkoo.pickerview (Android-PickerView, not served by Maven Central): only what the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/** A one-column wheel of the items' texts; "确定" reports the chosen index and closes. */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> options1Items) {
        items.clear();
        if (options1Items != null) {
            items.addAll(options1Items);
        }
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        final PickerDialog picker = new PickerDialog(context);
        final NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (!items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                // Labels come only from String.valueOf here; the library also shows
                // getPickerViewText for items implementing IPickerViewData.
                texts[i] = String.valueOf(items.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(texts.length - 1);
            wheel.setDisplayedValues(texts);
            wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        }
        picker.wheels.addView(wheel);
        picker.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = items.isEmpty() ? 0 : wheel.getValue();
                picker.dialog.dismiss();
                if (listener != null) {
                    // The second and third indices are always 0 in this stub, unlike the library,
                    // which reports the chosen index of each linked column.
                    listener.onOptionsSelect(selected, 0, 0, v);
                }
            }
        });
        picker.show();
    }
}
