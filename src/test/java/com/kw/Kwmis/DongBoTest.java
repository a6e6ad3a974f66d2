/*
 * Robolectric tests of syncing reminders between the device database and the local HTTP server
 * that MayChuThu runs. They cover a manual sync from the list menu, the sync settings switch and
 * interval, the settings screen's device-sync and delete-all actions, and re-setting alarms after
 * boot. Each test follows setUp, which resets the server rows and database singletons and opens a
 * session for NGUOI. It seeds rows with MayChuThu.them or themTrenWeb, drives the screens, and
 * waits in MayChuThu.cho while Volley replies arrive on the main looper. It then checks
 * byandnhac_nho rows, scheduled alarms and the user's byanddong_bo row.
 */
package com.kw.Kwmis;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.service.AlarmReceiver;
import com.kw.Kwmis.service.Receiver_Dong_Bo;
import com.kw.Kwmis.ui.Activity_Cai_Dat_Dong_Bo;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DongBoTest {

    /**
     * Each test class here uses its own user id: 1002 in NhacNhoTest, 1001 or 1003 in
     * TrangChinhTest.
     */
    static final String NGUOI = "1003";
    Application app;
    /**
     * Truncated to a whole minute, so that bayGio / 1000 * 1000 == bayGio; for example 125432
     * becomes 120000. A time sent to the server in seconds then comes back as exactly the same
     * milliseconds.
     */
    long bayGio;

    @Before
    public void setUp() throws Exception {
        MayChuThu.nguoiDung(NGUOI, "matkhau");
        app = RuntimeEnvironment.getApplication();
        bayGio = System.currentTimeMillis() / 60000 * 60000;
    }

    // a reminder that the user made on the web site
    private void themTrenWeb(String tieuDe) throws Exception {
        MayChuThu.post("gui_nhac_nho.php", "id_sqllite=0&nguoi_nhan=" + NGUOI + "&time=" + (bayGio / 1000 + 7200)
                + "&label=" + tieuDe + "&noi_dung=&trang_thai=bat&duong_dan=&mon=0&tues=0&wed=0&thurs=0&fri=0&sat=0&sun=0");
    }

    /**
     * Splits the JSON array text on "},{", so the size counts objects; an empty reply "[]" still
     * gives one element, so the size only counts reminders when there is at least one.
     */
    private List<String> nhanTuMayChu() throws Exception {
        return Arrays.asList(MayChuThu.post("nhan_nhac_nho.php", "POST_Ma_Nhan_Vien=" + NGUOI).split("\\},\\{"));
    }

    /**
     * The column name is pasted into the SQL, so pass only fixed names; stringForQuery throws when
     * the user has no byanddong_bo row.
     */
    private String dongBo(String cot) {
        return DatabaseUtils.stringForQuery(DatabaseHelper.Truy_Van_Database(app).getReadableDatabase(),
                "SELECT " + cot + " FROM byanddong_bo WHERE nguoi_nhan = ?", new String[]{NGUOI});
    }

    @Test
    public void dongBoNgayGuiLenVaNhanVe() throws Exception {
        // id_web 0 marks a row not yet on the server, so the sync pushes it.
        MayChuThu.them(NGUOI, "Moi tao", bayGio + 3600000, "bat", 0);
        MayChuThu.them(NGUOI, "Web da xoa", bayGio + 3600000, "bat", 999999);
        themTrenWeb("Họp giao ban");
        themTrenWeb("Kiểm kho");

        Activity_Nhac_Nho ds = Robolectric.buildActivity(Activity_Nhac_Nho.class).setup().get();
        MayChuThu.tiepTheo();
        long luong = MayChuThu.luongVolley();
        shadowOf(ds).clickMenuItem(R.id.action_dong_bo_ngay);
        assertEquals("Syncing...", ShadowToast.getTextOfLatestToast());
        // The contains check is on whole values, so it waits until the pushed row has its server
        // id, not just until three rows exist.
        MayChuThu.cho(() -> MayChuThu.cot(NGUOI, "label").size() == 3 && !MayChuThu.cot(NGUOI, "id_web").contains("0"));

        // Rows come back in _id order: the kept local row first, then the pulled rows in the order
        // the server returned them.
        assertEquals(Arrays.asList("Moi tao", "Họp giao ban", "Kiểm kho"), MayChuThu.cot(NGUOI, "label"));
        assertEquals(3, nhanTuMayChu().size());
        assertEquals(String.valueOf(bayGio + 7200000), MayChuThu.cot(NGUOI, "time").get(1));
        // them only inserts the row and schedules nothing, so the alarms counted here come from
        // the sync.
        assertEquals(2, MayChuThu.baoThuc(AlarmReceiver.class).size()); // the pulled ones
        // the pull and the push of each row run on the app's one queue and its one thread
        assertEquals(1, MayChuThu.luongVolley() - luong);
        // the list reopens once for the pull and once for the push, not once a reminder
        int moLai = 0;
        // Empties the started-activity queue, counting only Activity_Nhac_Nho starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(Activity_Nhac_Nho.class.getName())) moLai++;
        }
        assertEquals(2, moLai);
        assertTrue(Long.parseLong(dongBo("cap_nhat_tiep_theo")) > bayGio);
        // get(0) requires that a manual sync leaves a sync alarm set, firing at the stored
        // next-sync time.
        assertEquals(Long.parseLong(dongBo("cap_nhat_tiep_theo")), MayChuThu.baoThuc(Receiver_Dong_Bo.class).get(0).triggerAtTime);
        assertEquals("Successful synchronization", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void caiDatBatTatVaKhoangDongBo() {
        Robolectric.buildActivity(Activity_Nhac_Nho.class).setup();
        Activity_Cai_Dat_Dong_Bo cd = Robolectric.buildActivity(Activity_Cai_Dat_Dong_Bo.class).setup().get();
        Switch bat = cd.findViewById(R.id.switch_Bat_tat);
        // With sync off at first, the interval section is hidden.
        assertEquals(View.GONE, cd.findViewById(R.id.LL_Dong_Bo_Sau).getVisibility());

        // Switching on stores "Co", shows the interval section and sets one sync alarm.
        bat.performClick();
        assertEquals("Co", dongBo("tat_dong_bo"));
        assertEquals(View.VISIBLE, cd.findViewById(R.id.LL_Dong_Bo_Sau).getVisibility());
        assertEquals(1, MayChuThu.baoThuc(Receiver_Dong_Bo.class).size());

        ((EditText) cd.findViewById(R.id.EditText_phut)).setText("0");
        // An interval of 0 hides the confirm icon, so zero minutes cannot be saved.
        assertEquals(View.GONE, cd.findViewById(R.id.ImageView_Xac_Nhan).getVisibility());
        ((EditText) cd.findViewById(R.id.EditText_phut)).setText("5");
        cd.findViewById(R.id.ImageView_Xac_Nhan).performClick();
        assertEquals("5", dongBo("thoi_gian_dong_bo"));
        // Saving the interval also moves the next sync time past bayGio.
        assertTrue(Long.parseLong(dongBo("cap_nhat_tiep_theo")) > bayGio);

        // Switching off stores "Khong" and cancels the sync alarm.
        bat.performClick();
        assertEquals("Khong", dongBo("tat_dong_bo"));
        assertTrue(MayChuThu.baoThuc(Receiver_Dong_Bo.class).isEmpty());
        assertEquals(View.GONE, cd.findViewById(R.id.LL_Dong_Bo_Sau).getVisibility());
    }

    @Test
    public void xoaTatCaTrenMayChuTrenMayVaDongBoThietBi() throws Exception {
        Robolectric.buildActivity(Activity_Nhac_Nho.class).setup();
        Activity_Cai_Dat_Dong_Bo cd = Robolectric.buildActivity(Activity_Cai_Dat_Dong_Bo.class).setup().get();

        // device sync: the device's own reminders go, the server's come
        MayChuThu.them(NGUOI, "Chi o may", bayGio + 3600000, "bat", 0);
        themTrenWeb("Tu web");
        cd.findViewById(R.id.LL_dong_bo_thiet_bi).performClick();
        MayChuThu.bamCo();
        // The device-only row with id_web 0 is dropped rather than pushed, so only the server's
        // row remains.
        MayChuThu.cho(() -> MayChuThu.cot(NGUOI, "label").equals(Collections.singletonList("Tu web")));

        // delete all on the device
        cd.findViewById(R.id.LL_xoa_nhac_nho_thiet_bi).performClick();
        MayChuThu.bamCo();
        // Deleting on the device takes effect at once, with no wait, and cancels the reminders'
        // alarms too.
        assertTrue(MayChuThu.cot(NGUOI, "label").isEmpty());
        assertTrue(MayChuThu.baoThuc(AlarmReceiver.class).isEmpty());
        assertEquals(Activity_Nhac_Nho.class.getName(), shadowOf(cd).getNextStartedActivity().getComponent().getClassName());

        // delete all on the server
        cd.findViewById(R.id.LL_xoa_nhac_nho_server).performClick();
        MayChuThu.bamCo();
        // The reply comes through Volley, so the test waits for the toast before asking the server
        // for the user's rows.
        MayChuThu.cho(() -> "Succesful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", MayChuThu.post("nhan_nhac_nho.php", "POST_Ma_Nhan_Vien=" + NGUOI));
    }

    @Test
    public void khoiDongLaiDatLaiBaoThucConHan() {
        MayChuThu.them(NGUOI, "Sap toi", bayGio + 3600000, "bat", 0);
        // A past one-off reminder gets no alarm on boot, and neither does the "tat" row below.
        MayChuThu.them(NGUOI, "Da qua", bayGio - 3600000, "bat", 0);
        MayChuThu.them(NGUOI, "Dang tat", bayGio + 3600000, "tat", 0);
        // Repeats on all seven days, with a time one hour ago.
        MayChuThu.them(NGUOI, "Moi ngay", bayGio - 3600000, "bat", 0, 1, 2, 3, 4, 5, 6, 7);
        DatabaseHelper.Truy_Van_Database(app).TruyVanDuLieu("INSERT INTO byanddong_bo(nguoi_nhan) VALUES ('" + NGUOI + "')");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver's work on the main looper before the alarms are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the coming one, and the daily one, whose time passed while off, on its next day
        List<Long> luc = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : MayChuThu.baoThuc(AlarmReceiver.class)) luc.add(a.triggerAtTime);
        Collections.sort(luc);
        // The daily row moves one day on: bayGio − 1 h + 24 h = bayGio + 23 h; the one-off row
        // keeps bayGio + 1 h.
        assertEquals(Arrays.asList(bayGio + 3600000, bayGio + 23 * 3600000L), luc);
        assertTrue(MayChuThu.baoThuc(Receiver_Dong_Bo.class).isEmpty());

        // with sync on, its alarm is set again too
        DatabaseHelper.Truy_Van_Database(app).TruyVanDuLieu("UPDATE byanddong_bo SET tat_dong_bo = 'Co'");
        // A second boot with tat_dong_bo 'Co' adds the sync alarm to the reminder alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MayChuThu.baoThuc(Receiver_Dong_Bo.class).size());
    }
}
