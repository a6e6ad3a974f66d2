/*
 * Converts between epoch milliseconds and a TimePicker's hour and minute. Only the hour and minute
 * are carried over, read in the device's default time zone through Calendar.getInstance.
 */
package com.kw.Kwmis.util;

import android.widget.TimePicker;

import java.util.Calendar;

public final class ViewUtils {

    private ViewUtils() {
    }

    // Đặt giờ, phút của time picker theo thời điểm time (ms)
    public static void setTimePickerTime(TimePicker picker, long time) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // HOUR_OF_DAY gives 0 to 23, whatever the picker's 12- or 24-hour display.
        picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    public static int getTimePickerHour(TimePicker picker) {
        return picker.getCurrentHour();
    }

    public static int getTimePickerMinute(TimePicker picker) {
        return picker.getCurrentMinute();
    }
}
