/*
 * Schedules, fires, reschedules and cancels reminder alarms, and shows their notifications.
 * Dat_Bao_Thuc moves an active alarm to its next allowed weekday through
 * Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo, packs the Alarm parcel into a bundle and hands a broadcast
 * PendingIntent to Gui_Dich_Vu_Bao_Thuc, which picks the AlarmManager call by API level. When that
 * broadcast arrives, onReceive reschedules the alarm and opens AlarmLandingPageActivity with its
 * title, content and URL. Tao_Thong_Bao and Huy_Thong_Bao post and cancel notifications under the
 * same integer id, and Huy_Bao_Thuc cancels a schedule by rebuilding the PendingIntent with the
 * alarm's notificationId as request code.
 */
package com.kw.Kwmis.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.kw.Kwmis.R;
import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;
import com.kw.Kwmis.ui.AlarmLandingPageActivity;
import com.kw.Kwmis.util.AlarmUtils;

import java.util.Calendar;

public final class AlarmReceiver extends BroadcastReceiver {

    // Bundle extras
    private static final String ALARM_KEY = "alarm_key";
    /**
     * Both keys must match between Dat_Bao_Thuc, which writes the bundle, and onReceive, which
     * reads it back.
     */
    private static final String BUNDLE_EXTRA = "bundle_extra";
    /**
     * Channel id that Tao_Thong_Bao builds every notification under, and under which
     * createNotificationChannel creates the channel on API 26 and later.
     */
    private static final String CHANNEL_ID = "alarm_channel";
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * Runs when a scheduled broadcast fires. The next occurrence is scheduled before the landing
     * page is started, so a repeating alarm is already set again by the time the page opens.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Bundle bundle = intent.getBundleExtra(BUNDLE_EXTRA);
        final Alarm alarm = bundle.getParcelable(ALARM_KEY);

        // Without the parcel there is nothing to show or reschedule, so the broadcast is dropped
        // after logging.
        if (alarm == null) {
            Log.e(TAG, "Alarm is null", new NullPointerException());
            return;
        }

        // Passing 0 makes Dat_Bao_Thuc use the alarm's notificationId as request code, the same
        // slot the boot receiver schedules into.
        if (AlarmUtils.isAlarmActive(alarm)) {
            Dat_Bao_Thuc(context, alarm, 0);
        }

        String tieu_de = "Kwmis";
        String noi_dung = "";
        String url = "";

        // lấy id nhắc nhở gán vào chuỗi
        long id = alarm.getId();
        String chuoiid = String.valueOf(id);

        // Each field is copied only when non-empty. The URL test trims whitespace, so a URL of
        // only spaces is sent as empty, while a URL with surrounding spaces is passed untrimmed.
        if (!alarm.getLabel().equals(""))
            tieu_de = alarm.getLabel();

        if (!alarm.getNoi_dung().equals(""))
            noi_dung = alarm.getNoi_dung();

        if (!alarm.getDuong_dan().trim().equals(""))
            url = alarm.getDuong_dan();

        // Tạo intent mới để truyền qua activity
        Intent trang_bao_thuc = new Intent(context, AlarmLandingPageActivity.class);
        // The receiver's context is not an activity, so starting an activity from it needs a new
        // task.
        trang_bao_thuc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        trang_bao_thuc.putExtra("ID", chuoiid);
        trang_bao_thuc.putExtra("Tieu_De", tieu_de);
        trang_bao_thuc.putExtra("Noi_Dung", noi_dung);
        trang_bao_thuc.putExtra("Url", url);
        context.startActivity(trang_bao_thuc);
    }

    /**
     * Posts a high-priority notification for the reminder id. The web path is read from
     * byandnhac_nho for that _id; if several rows match the last one wins, and if none match the
     * path stays empty.
     */
    public static void Tao_Thong_Bao(Context context, String tieu_de, String noi_dung, Integer id) {
        Cursor dataBaoThuc;
        dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT `duong_dan_web` FROM `byandnhac_nho` WHERE `_id` = '" + id + "'");
        String duong_dan = "";
        while (dataBaoThuc.moveToNext()) {
            duong_dan = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("duong_dan_web"));
        }
        dataBaoThuc.close();

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel(context);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // The vibration pattern starts with a delay and then alternates on and off: wait 1000 ms,
        // buzz 500 ms, three times over. Auto-cancel removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.ic_alarm_white_24dp)
                .setColor(ContextCompat.getColor(context, R.color.accent))
                .setContentTitle(tieu_de)
                .setContentText(noi_dung)
                .setTicker(tieu_de)
                .setVibrate(new long[]{1000, 500, 1000, 500, 1000, 500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(Mo_Trang_Khi_Co_Bao_Thuc(context, duong_dan, id))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Posting under id means Huy_Thong_Bao with the same id removes this notification.
        manager.notify(id, builder.build());
    }

    /**
     * Removes a notification posted by Tao_Thong_Bao; the id must be the one given there.
     */
    public static void Huy_Thong_Bao(Context context, Integer id) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Schedules the alarm to fire this receiver. An active alarm's stored time is first moved to
     * its next allowed weekday, while an inactive alarm keeps its time. id_them is the
     * PendingIntent request code, with 0 meaning the alarm's notificationId.
     */
    public static void Dat_Bao_Thuc(final Context context, final Alarm alarm, Integer id_them) {
        if (AlarmUtils.isAlarmActive(alarm)) {
            final Calendar nextAlarmTime = Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo(alarm);
            alarm.setTime(nextAlarmTime.getTimeInMillis());
        }

        if (id_them == 0)
            id_them = alarm.notificationId();

        final Intent intent = new Intent(context, AlarmReceiver.class);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ALARM_KEY, alarm);
        intent.putExtra(BUNDLE_EXTRA, bundle);
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and swaps in the new
        // bundle, so scheduling the same alarm again replaces its pending broadcast instead of
        // adding another.
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, id_them, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Gui_Dich_Vu_Bao_Thuc.with(context).Lich_Trinh(alarm, pIntent);
    }


    /**
     * Walks forward one day at a time from the stored time, keeping the hour and minute, until it
     * reaches a weekday whose flag is set at a moment after now. Day flags are read by position,
     * Monday at 0 through Sunday at 6. Example: a stored Wednesday 08:00 with only Friday set
     * gives startIndex 2; Wednesday and Thursday fail, count reaches 2, and Friday 08:00 is
     * returned if it lies ahead. If nothing matches within seven steps, the loop stops and returns
     * a time seven days past the stored one.
     */
    public static Calendar Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo(final Alarm alarm) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getTime());
        final long now = System.currentTimeMillis();
        final int startIndex = getStartIndexFromTime(calendar);
        int count = 0;
        boolean isAlarmSetForDay;

        SparseBooleanArray daysArray = alarm.getDays();
        do {
            // Modulo 7 wraps from Sunday (6) back to Monday (0).
            final int index = (startIndex + count) % 7;
            isAlarmSetForDay = daysArray.valueAt(index) && calendar.getTimeInMillis() > now;
            if (!isAlarmSetForDay) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                count++;
            }
        } while (!isAlarmSetForDay && count < 7);

        return calendar;
    }


    /**
     * Cancels the alarm scheduled under its notificationId. The intent carries no extras, but
     * PendingIntent matching ignores extras, so it still matches the one built in Dat_Bao_Thuc
     * with the same component and request code.
     */
    public static void Huy_Bao_Thuc(final Context context, final Alarm alarm) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, alarm.notificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pIntent);
    }


    /**
     * Maps Calendar's Sunday-first weekday to a Monday-first index, Monday 0 through Sunday 6.
     */
    private static int getStartIndexFromTime(final Calendar c) {
        int startIndex;
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                startIndex = 6;
                break;
            case Calendar.MONDAY:
                startIndex = 0;
                break;
            case Calendar.TUESDAY:
                startIndex = 1;
                break;
            case Calendar.WEDNESDAY:
                startIndex = 2;
                break;
            case Calendar.THURSDAY:
                startIndex = 3;
                break;
            case Calendar.FRIDAY:
                startIndex = 4;
                break;
            case Calendar.SATURDAY:
                startIndex = 5;
                break;
            // DAY_OF_WEEK yields only the seven cases above, so this branch only falls back to
            // Monday.
            default:
                startIndex = 0;
        }
        return startIndex;
    }

    /**
     * Creates a high-importance channel with the same vibration pattern as the notification. It
     * returns early when there is no NotificationManager or when the lookup finds an existing
     * channel.
     */
    private static void createNotificationChannel(Context ctx) {
        // Notification channels only exist on API 26+
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager mgr = ctx.getSystemService(NotificationManager.class);

        if (mgr == null) {
            return;
        }

        NotificationChannel channel = mgr.getNotificationChannel("alerts@company.example");
        if (channel != null) {
            return;
        }

        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "alerts@company.example", importance);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{1000, 500, 1000, 500, 1000, 500});
        notificationChannel.setBypassDnd(true);
        mgr.createNotificationChannel(notificationChannel);
    }

    /**
     * Builds the tap action that opens the page for url through Activity_Nhac_Nho. Using request
     * code id with FLAG_UPDATE_CURRENT keeps one intent per reminder, so a later URL replaces an
     * earlier one.
     */
    private static PendingIntent Mo_Trang_Khi_Co_Bao_Thuc(Context context, String url, Integer id) {
        return PendingIntent.getActivity(context, id, Activity_Nhac_Nho.Mo_Danh_Sach_Cong_Viec(context, url), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Holds the AlarmManager and context for one scheduling call.
     */
    private static class Gui_Dich_Vu_Bao_Thuc {
        @NonNull
        private final AlarmManager am;
        @NonNull
        private final Context ctx;

        private Gui_Dich_Vu_Bao_Thuc(@NonNull final AlarmManager _am,
                                  @NonNull final Context _ctx) {
            this.am = _am;
            this.ctx = _ctx;
        }

        /**
         * Throws IllegalStateException instead of returning a wrapper that has no AlarmManager.
         */
        static Gui_Dich_Vu_Bao_Thuc with(final Context context) {
            final AlarmManager am =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                throw new IllegalStateException("AlarmManager is null");
            }
            return new Gui_Dich_Vu_Bao_Thuc(am, context);
        }

        /**
         * Schedules pi at the alarm's stored time, which Dat_Bao_Thuc has already advanced. The
         * setAlarmClock branch also passes a show intent with an empty URL, which the system uses
         * to show the alarm's details.
         */
        void Lich_Trinh(Alarm alarm, PendingIntent pi) {
            // API 22+ uses setAlarmClock, 19–21 uses setExact, and below 19 set() is exact.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                am.setAlarmClock(
                        new AlarmManager.AlarmClockInfo(alarm.getTime(), Mo_Trang_Khi_Co_Bao_Thuc(ctx, "", alarm.notificationId())), pi);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, alarm.getTime(), pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, alarm.getTime(), pi);
            }
        }
    }
}
