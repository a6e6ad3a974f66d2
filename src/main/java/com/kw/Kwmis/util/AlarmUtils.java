package com.kw.Kwmis.util;

import com.kw.Kwmis.model.Alarm;

public final class AlarmUtils {

    private AlarmUtils() {
    }

    // Nhắc nhở lặp lại: có ít nhất một ngày trong tuần được chọn
    public static boolean isAlarmActive(Alarm alarm) {
        for (int ngay = 1; ngay <= 7; ngay++) {
            if (alarm.getDay(ngay)) {
                return true;
            }
        }
        return false;
    }
}
