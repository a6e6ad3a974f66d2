/*
 * After the device finishes booting, reloads enabled reminders from byandnhac_nho and schedules
 * each one again through AlarmReceiver.Dat_Bao_Thuc, because AlarmManager alarms are cleared on
 * reboot. It then reads the sync setting for the current employee and, when that setting is "Co",
 * starts sync scheduling from the current time.
 */
package com.kw.Kwmis.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;

public class DichVuKhiKhoiDong extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

            // Load lại các báo thức trước đó sau khi khởi động lại thiết bị
            Cursor dataBaoThuc;
            // Enabled rows are rescheduled when their time is still ahead, or when they repeat on a
            // weekday: Dat_Bao_Thuc moves a repeating alarm whose time passed while the device was
            // off to its next day.
            dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM byandnhac_nho WHERE (time>" + System.currentTimeMillis() + " OR mon+tues+wed+thurs+fri+sat+sun>0) AND trang_thai='bat'");
            while (dataBaoThuc.moveToNext()) {
                long id = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id"));
                String nguoi_nhan = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("nguoinhan"));
                long time = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("time"));
                String label = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("label"));
                String noi_dung = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("noi_dung"));
                String trang_thai = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("trang_thai"));
                String duong_dan = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("duong_dan_web"));
                long id_web = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("id_web"));
                // A day column counts as set only when it holds 1; any other value leaves that day
                // unset.
                boolean mon = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("mon")) == 1;
                boolean tues = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("tues")) == 1;
                boolean wed = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("wed")) == 1;
                boolean thurs = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("thurs")) == 1;
                boolean fri = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("fri")) == 1;
                boolean sat = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("sat")) == 1;
                boolean sun = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("sun")) == 1;
                Alarm alarm = new Alarm(id,nguoi_nhan,time,label,noi_dung,trang_thai,duong_dan,id_web);
                // Keys 1 to 7 run Monday to Sunday, the order in which
                // Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo reads the flags by position.
                alarm.setDay(1, mon);
                alarm.setDay(2, tues);
                alarm.setDay(3, wed);
                alarm.setDay(4, thurs);
                alarm.setDay(5, fri);
                alarm.setDay(6, sat);
                alarm.setDay(7, sun);
                // Passing 0 makes the request code the alarm's notificationId, the same code
                // Huy_Bao_Thuc cancels with.
                AlarmReceiver.Dat_Bao_Thuc(context, alarm, 0);
            }
            dataBaoThuc.close();

            // Stays null when no sync row exists for this employee; with several rows the last one
            // read wins.
            String dong_bo_hay_khong = null;
            // Element 0 of the stored employee info is the code matched against the sync row's
            // nguoi_nhan column.
            String BY_Ma_Nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(context)[0];
            Cursor dataDongBo;
            // Single quotes are doubled so the code stays inside the SQL string literal.
            dataDongBo = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT `tat_dong_bo` FROM `byanddong_bo` WHERE `nguoi_nhan` = '" + String.valueOf(BY_Ma_Nhan_Vien).replace("'", "''") + "'");
            while (dataDongBo.moveToNext()) {
                dong_bo_hay_khong = dataDongBo.getString(dataDongBo.getColumnIndex("tat_dong_bo"));
            }
            dataDongBo.close();
            // Putting the constant first means a null setting skips scheduling without throwing.
            if ("Co".equals(dong_bo_hay_khong)) {
                Receiver_Dong_Bo.Dat_Bao_Thuc(context, BY_Ma_Nhan_Vien, System.currentTimeMillis());
            }
        }
    }
}
