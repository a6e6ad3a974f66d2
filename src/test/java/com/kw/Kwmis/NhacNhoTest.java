/*
 * Robolectric tests of reminders on one device, from list to alarm. They cover the list screen's
 * rows and "on" view, saving on the add/edit screen, the blank-title check, edit then delete with
 * the server sync, and a fired alarm opening the landing page and rescheduling. They also check
 * that saving a one-off edit keeps its date, the next-weekday time and an Alarm's Parcel round
 * trip. Tests seed rows through MayChuThu.them and read started intents with MayChuThu.tiepTheo.
 * They then check byandnhac_nho columns, AlarmReceiver alarms, toasts and the server's reply.
 */
package com.kw.Kwmis;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.service.AlarmReceiver;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;
import com.kw.Kwmis.ui.AddEditAlarmActivity;
import com.kw.Kwmis.ui.AlarmLandingPageActivity;
import com.kw.Kwmis.util.AlarmUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NhacNhoTest {

    /**
     * The user that setUp gives a session to and clears on the server before each test.
     */
    static final String NGUOI = "1002";
    Application app;

    @Before
    public void setUp() throws Exception {
        MayChuThu.nguoiDung(NGUOI, "abc123");
        app = RuntimeEnvironment.getApplication();
    }

    private Activity_Nhac_Nho moDanhSach(Intent intent) {
        Activity_Nhac_Nho ds = Robolectric.buildActivity(Activity_Nhac_Nho.class, intent).setup().get();
        // Idles the looper so that work the screen posted during setup has run before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ds;
    }

    private static String chu(ListView list, int dong, int id) {
        // Builds the row view straight from the adapter with no recycled view, so a row can be
        // read without layout or scrolling.
        return ((TextView) list.getAdapter().getView(dong, null, list).findViewById(id)).getText().toString();
    }

    /**
     * nutNgay is a weekday toggle's view id, and 0 means no weekday is checked. It returns the
     * screen so the caller can check whether saving closed it.
     */
    private AddEditAlarmActivity luu(Intent intent, String tieuDe, int nutNgay) {
        AddEditAlarmActivity sua = Robolectric.buildActivity(AddEditAlarmActivity.class, intent).setup().get();
        ((EditText) sua.findViewById(R.id.edit_alarm_label)).setText(tieuDe);
        if (nutNgay != 0) ((ToggleButton) sua.findViewById(nutNgay)).setChecked(true);
        shadowOf(sua).clickMenuItem(R.id.action_save);
        return sua;
    }

    @Test
    public void danhSachHienNhacNhoCuaNguoiDungTheoCachXem() {
        long bayGio = System.currentTimeMillis();
        // Four seeds for this test: "bat", "tat" repeating on days 1 and 3, "xoa", and a row of
        // user 1001.
        MayChuThu.them(NGUOI, "Hop", bayGio + 3600000, "bat", 0);
        MayChuThu.them(NGUOI, "Bao cao", bayGio + 7200000, "tat", 0, 1, 3);
        MayChuThu.them(NGUOI, "Da xoa", bayGio + 9000000, "xoa", 0);
        MayChuThu.them("1001", "Cua nguoi khac", bayGio + 3600000, "bat", 0);

        Activity_Nhac_Nho ds = moDanhSach(new Intent(app, Activity_Nhac_Nho.class));
        ListView list = ds.findViewById(R.id.ListView_nhac_nho);
        // The "xoa" row and the other user's row are not listed, so only two rows remain.
        assertEquals(2, list.getCount());
        assertEquals("Hop", chu(list, 0, R.id.TextView_tieu_de));
        assertEquals("ON", chu(list, 0, R.id.TextView_trang_thai));
        assertEquals("Bao cao", chu(list, 1, R.id.TextView_tieu_de));
        assertEquals("OFF", chu(list, 1, R.id.TextView_trang_thai));
        // Repeat days 1 and 3 are shown after the time as " T2 T4".
        assertTrue(chu(list, 1, R.id.TextView_thoi_gian).endsWith(" T2 T4"));

        // a row opens it for editing, the + button for adding
        list.performItemClick(null, 1, 0);
        // Clicking position 1 sends that row's Alarm and the edit mode in the intent.
        Intent sua = MayChuThu.tiepTheo();
        assertEquals(AddEditAlarmActivity.SUA_BAO_THUC, sua.getIntExtra(AddEditAlarmActivity.TRUYEN_BIEN_THEM_SUA, 0));
        assertEquals("Bao cao", ((Alarm) sua.getParcelableExtra(AddEditAlarmActivity.TRUYEN_BAO_THUC)).getLabel());
        // The + button opens the same screen in add mode, with no Alarm passed.
        ds.findViewById(R.id.Button_them_nhac_nho).performClick();
        assertEquals(AddEditAlarmActivity.THEM_BAO_THUC, MayChuThu.tiepTheo().getIntExtra(AddEditAlarmActivity.TRUYEN_BIEN_THEM_SUA, 0));

        // the view "on" is kept and the screen reopens with it
        shadowOf(ds).clickMenuItem(R.id.action_dang_bat);
        // The filter restarts the list with "bat" under Dang_Xem.
        Intent bat = MayChuThu.tiepTheo();
        assertEquals("bat", bat.getStringExtra("Dang_Xem"));
        // Opening the list with that intent leaves only the "bat" row.
        ListView chiBat = moDanhSach(bat).findViewById(R.id.ListView_nhac_nho);
        assertEquals(1, chiBat.getCount());
        assertEquals("Hop", chu(chiBat, 0, R.id.TextView_tieu_de));
        // the saved view holds without the extra too
        assertEquals(1, ((ListView) moDanhSach(new Intent(app, Activity_Nhac_Nho.class)).findViewById(R.id.ListView_nhac_nho)).getCount());
    }

    @Test
    public void themNhacNhoLuuDatBaoThucVaDongBo() throws Exception {
        // No weekday is chosen, so the reminder is one-off.
        AddEditAlarmActivity them = luu(AddEditAlarmActivity.Ham_Chuyen_Ve_Trang_Them_Sua_Bao_Thuc(app, AddEditAlarmActivity.THEM_BAO_THUC), "Giao hang", 0);

        assertTrue(them.isFinishing());
        assertEquals(Collections.singletonList("Giao hang"), MayChuThu.cot(NGUOI, "label"));
        assertEquals(Collections.singletonList("bat"), MayChuThu.cot(NGUOI, "trang_thai"));
        List<ShadowAlarmManager.ScheduledAlarm> baoThuc = MayChuThu.baoThuc(AlarmReceiver.class);
        assertEquals(1, baoThuc.size());
        // The alarm fires at exactly the time stored in the row.
        assertEquals(Long.parseLong(MayChuThu.cot(NGUOI, "time").get(0)), baoThuc.get(0).triggerAtTime);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reminder is set after"));

        // A nonzero id_web shows the new row was pushed and got its server id.
        MayChuThu.cho(() -> !MayChuThu.cot(NGUOI, "id_web").get(0).equals("0"));
        // The server reply holds the title as a quoted JSON string.
        assertTrue(MayChuThu.post("nhan_nhac_nho.php", "POST_Ma_Nhan_Vien=" + NGUOI).contains("\"Giao hang\""));
        ListView list = moDanhSach(new Intent(app, Activity_Nhac_Nho.class)).findViewById(R.id.ListView_nhac_nho);
        assertEquals(1, list.getCount());
    }

    @Test
    public void tieuDeTrongGiuManHinhVaKhongLuu() {
        // A title of only spaces counts as blank.
        AddEditAlarmActivity them = luu(AddEditAlarmActivity.Ham_Chuyen_Ve_Trang_Them_Sua_Bao_Thuc(app, AddEditAlarmActivity.THEM_BAO_THUC), "  ", 0);

        assertFalse(them.isFinishing());
        // The screen stays open with an error on the title field, and nothing is stored or
        // scheduled.
        assertEquals("Required", ((EditText) them.findViewById(R.id.edit_alarm_label)).getError().toString());
        assertTrue(MayChuThu.cot(NGUOI, "label").isEmpty());
        assertTrue(MayChuThu.baoThuc(AlarmReceiver.class).isEmpty());
    }

    @Test
    public void suaRoiXoaNhacNho() throws Exception {
        MayChuThu.them(NGUOI, "Hop", System.currentTimeMillis() + 3600000, "bat", 0);
        ListView list = moDanhSach(new Intent(app, Activity_Nhac_Nho.class)).findViewById(R.id.ListView_nhac_nho);
        list.performItemClick(null, 0, 0);
        // Saving the edit with the Tuesday toggle checked sets the tues column to "1".
        assertTrue(luu(MayChuThu.tiepTheo(), "Hop to", R.id.button_t3).isFinishing());

        assertEquals(Collections.singletonList("Hop to"), MayChuThu.cot(NGUOI, "label"));
        assertEquals(Collections.singletonList("1"), MayChuThu.cot(NGUOI, "tues"));
        // Still one alarm: the edited reminder's alarm is replaced, not added.
        assertEquals(1, MayChuThu.baoThuc(AlarmReceiver.class).size());
        // Waits for the push, so the delete below acts on a row the server holds.
        MayChuThu.cho(() -> !MayChuThu.cot(NGUOI, "id_web").get(0).equals("0"));

        // delete: its alarm cancelled, then, sent as 'xoa', gone here and on the server after the sync
        list = moDanhSach(new Intent(app, Activity_Nhac_Nho.class)).findViewById(R.id.ListView_nhac_nho);
        assertEquals("Hop to", chu(list, 0, R.id.TextView_tieu_de));
        list.performItemClick(null, 0, 0);
        AddEditAlarmActivity xoa = Robolectric.buildActivity(AddEditAlarmActivity.class, MayChuThu.tiepTheo()).setup().get();
        shadowOf(xoa).clickMenuItem(R.id.action_delete);
        // The delete asks for confirmation first; answering yes finishes the screen.
        MayChuThu.bamCo();

        assertTrue(xoa.isFinishing());
        assertEquals("Succesful", ShadowToast.getTextOfLatestToast());
        assertTrue(MayChuThu.baoThuc(AlarmReceiver.class).isEmpty());
        // The row leaves the device only once the sync reply arrives, so the test waits for it.
        MayChuThu.cho(() -> MayChuThu.cot(NGUOI, "label").isEmpty());
        assertEquals("[]", MayChuThu.post("nhan_nhac_nho.php", "POST_Ma_Nhan_Vien=" + NGUOI));
    }

    @Test
    public void baoThucLapLaiMoTrangBaoVaDatLaiNgayTiepTheo() {
        // Repeats every day and carries content "Phong 3".
        Alarm a = new Alarm(0, NGUOI, System.currentTimeMillis() + 3600000, "Hop giao ban", "Phong 3", "bat", "", 0, 1, 2, 3, 4, 5, 6, 7);
        DatabaseHelper.Truy_Van_Database(app).SQL_Them_Bao_Thuc(a);
        // Schedules the saved reminder, so that its PendingIntent's saved intent can be fired by
        // hand below.
        AlarmReceiver.Dat_Bao_Thuc(app, a, 0);

        // the alarm goes off: its time has just passed
        Intent intent = shadowOf(MayChuThu.baoThuc(AlarmReceiver.class).get(0).operation).getSavedIntent();
        // The start of the current minute minus one minute: for now = 125432 it gives 120000 −
        // 60000 = 60000, a time that has just passed.
        long luc = System.currentTimeMillis() / 60000 * 60000 - 60000;
        ((Alarm) intent.getBundleExtra("bundle_extra").getParcelable("alarm_key")).setTime(luc);
        // The test relies on getParcelable handing back the object held in the saved intent, so
        // the setTime above changes what onReceive reads.
        new AlarmReceiver().onReceive(app, intent);

        Intent trang = MayChuThu.tiepTheo();
        // Firing opens the landing page with the reminder's title and content as extras.
        assertEquals(AlarmLandingPageActivity.class.getName(), trang.getComponent().getClassName());
        assertEquals("Hop giao ban", trang.getStringExtra("Tieu_De"));
        assertEquals("Phong 3", trang.getStringExtra("Noi_Dung"));
        Calendar ngayMai = Calendar.getInstance();
        ngayMai.setTimeInMillis(luc);
        // The expected next time is one calendar day after luc, at the same hour.
        ngayMai.add(Calendar.DAY_OF_MONTH, 1);
        List<ShadowAlarmManager.ScheduledAlarm> baoThuc = MayChuThu.baoThuc(AlarmReceiver.class);
        // One alarm: the fired reminder was scheduled again for its next day.
        assertEquals(1, baoThuc.size());
        assertEquals(ngayMai.getTimeInMillis(), baoThuc.get(0).triggerAtTime);

        // the landing page posts the notification, its button takes it away
        AlarmLandingPageActivity baoHieu = Robolectric.buildActivity(AlarmLandingPageActivity.class, trang).setup().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Setting up the landing page posts one notification; its exit button clears it and closes
        // the page.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Hop giao ban", ((TextView) baoHieu.findViewById(R.id.TextView_tieu_de)).getText().toString());
        baoHieu.findViewById(R.id.Button_thoat).performClick();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(baoHieu.isFinishing());

        // a next one with no title or content shows the app's name, nothing of the last one
        Bundle b = new Bundle();
        b.putParcelable("alarm_key", new Alarm(0, NGUOI, luc, "", "", "bat", "", 0));
        // An intent holding only the bundle, with no component, is enough for onReceive.
        new AlarmReceiver().onReceive(app, new Intent().putExtra("bundle_extra", b));
        Intent trong = MayChuThu.tiepTheo();
        // An empty title is replaced by "Kwmis", and the content stays empty rather than keeping
        // "Phong 3" from the earlier alarm.
        assertEquals("Kwmis", trong.getStringExtra("Tieu_De"));
        assertEquals("", trong.getStringExtra("Noi_Dung"));
    }

    @Test
    public void suaNhacNhoMotLanGiuNgayDaLuu() {
        // Three days ahead, truncated to a whole minute so it can be compared exactly with the
        // stored value.
        long sau3Ngay = (System.currentTimeMillis() + 3 * 86400000L) / 60000 * 60000;
        MayChuThu.them(NGUOI, "Kiem kho", sau3Ngay, "bat", 0);
        ListView list = moDanhSach(new Intent(app, Activity_Nhac_Nho.class)).findViewById(R.id.ListView_nhac_nho);
        list.performItemClick(null, 0, 0);
        assertTrue(luu(MayChuThu.tiepTheo(), "Kiem kho lai", 0).isFinishing());

        // Editing the title of a one-off reminder keeps its stored date, and the alarm stays on
        // it.
        assertEquals(Collections.singletonList(String.valueOf(sau3Ngay)), MayChuThu.cot(NGUOI, "time"));
        assertEquals(sau3Ngay, MayChuThu.baoThuc(AlarmReceiver.class).get(0).triggerAtTime);
    }

    @Test
    public void ngayLapLaiTiepTheoVaChuyenQuaParcel() {
        // only the weekday two days on is chosen: the next time is that day, same hour
        Calendar luc = Calendar.getInstance();
        // One minute back, so today's time has already passed.
        luc.add(Calendar.MINUTE, -1);
        Calendar sau2Ngay = (Calendar) luc.clone();
        sau2Ngay.add(Calendar.DAY_OF_MONTH, 2);
        // Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Sunday gives (1+5)%7+1 =
        // 7, Monday (2+5)%7+1 = 1 and Saturday (7+5)%7+1 = 6.
        int ngay = (sau2Ngay.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
        Alarm a = new Alarm(5, NGUOI, luc.getTimeInMillis(), "Kiem kho", "", "bat", "http://x", 9, ngay);
        // The next time is the first chosen weekday after luc, at the same hour, here two days on.
        assertEquals(sau2Ngay.getTimeInMillis(), AlarmReceiver.Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo(a).getTimeInMillis());

        // an Alarm handed to the edit screen goes through a Parcel on a device
        Parcel p = Parcel.obtain();
        a.writeToParcel(p, 0);
        // Rewinds the parcel so that reading starts where the writing began.
        p.setDataPosition(0);
        Alarm b = Alarm.CREATOR.createFromParcel(p);
        // id and id_web come back as long, hence 5L and 9L.
        assertEquals(Arrays.asList(5L, NGUOI, luc.getTimeInMillis(), "Kiem kho", "bat", "http://x", 9L),
                Arrays.asList(b.getId(), b.getNguoi_nhan(), b.getTime(), b.getLabel(), b.getTrang_thai(), b.getDuong_dan(), b.getId_web()));
        // Only the chosen weekday survives the round trip as true.
        for (int i = 1; i <= 7; i++) assertEquals(i == ngay, b.getDay(i));
        // a weekday makes it a repeating reminder; with none it goes off once, on its date
        assertTrue(AlarmUtils.isAlarmActive(b));
        b.setDay(ngay, false);
        // Clearing the only weekday makes isAlarmActive false.
        assertFalse(AlarmUtils.isAlarmActive(b));
    }
}
