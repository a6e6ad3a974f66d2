/*
 * Loads the current user's reminders from SQLite and sends them out by local broadcast instead of
 * returning them. It first reads the saved view mode from byandcai_dat, then builds the reminder
 * query with bound parameters. Each row becomes an Alarm with its seven day flags, and the list is
 * sent with ACTION_COMPLETE under ALARMS_EXTRA. All of this runs synchronously on the calling
 * thread.
 */
package com.kw.Kwmis.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;

import java.util.ArrayList;

/**
 * Đọc các nhắc nhở của người dùng (trừ những nhắc nhở đã đánh dấu 'xoa') theo cách xem đã lưu
 * trong byandcai_dat (tat_ca, bat, tat) và gửi chúng cho danh sách ở Activity_Nhac_Nho.
 */
public final class LoadAlarmsService {

    /**
     * The class-name prefix makes the action unique, and receivers must register for exactly this
     * string.
     */
    public static final String ACTION_COMPLETE = LoadAlarmsService.class.getName() + ".ACTION_COMPLETE";
    public static final String ALARMS_EXTRA = "alarms_extra";

    /**
     * Column names in day order 1 to 7. They must match the DatabaseHelper columns and Alarm's day
     * keys.
     */
    private static final String[] CAC_NGAY = {"mon", "tues", "wed", "thurs", "fri", "sat", "sun"};

    private LoadAlarmsService() {
    }

    public static void Goi_Dich_Vu_Bao_Thuc(Context context) {
        // Element 0 of Lay_Thong_Tin_Nhan_Vien is the key matched against both nguoi_nhan in
        // settings and nguoinhan in reminders.
        String Ma_Nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(context)[0];

        String dang_xem = "tat_ca";
        Cursor dataCaiDat = DatabaseHelper.Truy_Van_Database(context).getReadableDatabase()
                .rawQuery("SELECT `dang_xem` FROM `byandcai_dat` WHERE `nguoi_nhan` = ?", new String[]{Ma_Nhan_Vien});
        // If several rows match, the last one wins. If none match, the default "tat_ca" stays.
        while (dataCaiDat.moveToNext()) {
            dang_xem = dataCaiDat.getString(0);
        }
        dataCaiDat.close();

        String sql = "SELECT * FROM byandnhac_nho WHERE nguoinhan = ? AND trang_thai != ?";
        String[] tham_so = {Ma_Nhan_Vien, "xoa"};
        // Any other value, including "tat_ca", adds no status filter, so both on and off reminders
        // are listed.
        if (dang_xem.equals("bat") || dang_xem.equals("tat")) {
            sql += " AND trang_thai = ?";
            tham_so = new String[]{Ma_Nhan_Vien, "xoa", dang_xem};
        }

        ArrayList<Alarm> alarms = new ArrayList<>();
        // Rows are sorted by time, earliest first, and that order becomes the list order.
        Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).getReadableDatabase().rawQuery(sql + " ORDER BY time", tham_so);
        while (dataBaoThuc.moveToNext()) {
            Alarm alarm = new Alarm(
                    dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id")),
                    dataBaoThuc.getString(dataBaoThuc.getColumnIndex("nguoinhan")),
                    dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("time")),
                    dataBaoThuc.getString(dataBaoThuc.getColumnIndex("label")),
                    dataBaoThuc.getString(dataBaoThuc.getColumnIndex("noi_dung")),
                    dataBaoThuc.getString(dataBaoThuc.getColumnIndex("trang_thai")),
                    dataBaoThuc.getString(dataBaoThuc.getColumnIndex("duong_dan_web")),
                    dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("id_web")));
            for (int ngay = 1; ngay <= 7; ngay++) {
                // Any stored value other than 1 counts as not selected.
                alarm.setDay(ngay, dataBaoThuc.getInt(dataBaoThuc.getColumnIndex(CAC_NGAY[ngay - 1])) == 1);
            }
            alarms.add(alarm);
        }
        dataBaoThuc.close();

        Intent i = new Intent(ACTION_COMPLETE);
        i.putParcelableArrayListExtra(ALARMS_EXTRA, alarms);
        // Delivery stays inside the process through LocalBroadcastManager. If no receiver is
        // registered, the list is simply dropped.
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
