// Stand-in for com.bigkoo.pickerview (Android-PickerView, not served by Maven Central): only what the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Wheels for year, month, day, hour, minute and second (each shown when its type flag is true),
 * kept inside the range; "确定" reports the date and closes. Hidden columns keep today's value.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public void show() {
        final PickerDialog picker = new PickerDialog(context);
        final Calendar value = Calendar.getInstance();
        clamp(value);
        final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            final int field = FIELDS[i];
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker wheel, int oldVal, int newVal) {
                    if (field == Calendar.YEAR || field == Calendar.MONTH) {
                        // keep the day inside the new month (31 March -> 30 April)
                        int day = value.get(Calendar.DAY_OF_MONTH);
                        value.set(Calendar.DAY_OF_MONTH, 1);
                        value.set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                        value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    } else {
                        value.set(field, newVal);
                    }
                    clamp(value);
                    fill(wheels, value);
                }
            });
            if (type == null || i >= type.length || type[i]) {
                picker.wheels.addView(wheels[i]);
            }
        }
        fill(wheels, value);
        picker.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dialog.dismiss();
                if (listener != null) {
                    listener.onTimeSelect(value.getTime(), v);
                }
            }
        });
        picker.show();
    }

    private void clamp(Calendar value) {
        if (start != null && value.before(start)) {
            value.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && value.after(end)) {
            value.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private static void fill(NumberPicker[] wheels, Calendar value) {
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int shift = field == Calendar.MONTH ? 1 : 0;
            // Years always span 1900 to 2100 and the other wheels their full calendar range, even
            // with a range date set; the library narrows the wheels to the setRangDate range,
            // while here a choice outside it is pulled back by clamp and the wheels refilled.
            wheels[i].setMinValue(field == Calendar.YEAR ? 1900 : value.getActualMinimum(field) + shift);
            wheels[i].setMaxValue(field == Calendar.YEAR ? 2100 : value.getActualMaximum(field) + shift);
            wheels[i].setValue(value.get(field) + shift);
        }
    }
}
