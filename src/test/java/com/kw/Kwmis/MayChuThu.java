package com.kw.Kwmis;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.android.volley.NetworkDispatcher;
import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ultil.Server;
import com.kw.Kwmis.ultil.SessionManager;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the server stand-in of stubs/ started once per test run, and waiting on Volley. */
public final class MayChuThu {

    static final int CONG = 8088;

    private MayChuThu() {
    }

    public static synchronized void batDau() throws Exception {
        if (dangChay()) return;
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/may_chu/MayChuGiaLap.java", "" + CONG)
                .redirectErrorStream(true).redirectOutput(new File("target/may_chu.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 300 && !dangChay(); i++) Thread.sleep(100);
        if (!dangChay()) fail("server stand-in did not start, see target/may_chu.log");
    }

    private static boolean dangChay() {
        try (Socket s = new Socket("localhost", CONG)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (the app's Volley replies arrive on it). */
    public static void cho(BooleanSupplier dieuKien) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dieuKien.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out waiting");
    }

    /** A POST straight to the stand-in, for setting up or reading the server's side. */
    public static String post(String trang, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + CONG + "/kw/kwmis/byand/" + trang).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Each test gets a new application, so the database and request-queue singletons of the last one are dropped. */
    public static void datLaiDatabase() throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        Field q = Server.class.getDeclaredField("hang_doi");
        q.setAccessible(true);
        q.set(null, null);
    }

    /** The Volley network threads alive now. */
    public static long luongVolley() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** A test's user: the stand-in running, a new database, none of the user's reminders on the server, the user's session. */
    public static void nguoiDung(String taiKhoan, String matKhau) throws Exception {
        batDau();
        datLaiDatabase();
        post("xoa_nhac_nho.php", "POST_Ma_Nhan_Vien=" + taiKhoan);
        new SessionManager(RuntimeEnvironment.getApplication()).createSession(taiKhoan, matKhau, "token", "en");
    }

    /** A reminder row of the device, as the app saves it. */
    public static Alarm them(String nguoiNhan, String tieuDe, long time, String trangThai, long idWeb, int... ngay) {
        Alarm a = new Alarm(0, nguoiNhan, time, tieuDe, "", trangThai, "", idWeb, ngay);
        DatabaseHelper.Truy_Van_Database(RuntimeEnvironment.getApplication()).SQL_Them_Bao_Thuc(a);
        return a;
    }

    /** The last activity started so far (permission requests aside). */
    public static Intent tiepTheo() {
        Intent cuoi = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) cuoi = i;
        }
        return cuoi;
    }

    /** Answers yes to the dialog on screen. */
    public static void bamCo() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarms scheduled for the given receiver (reminders: AlarmReceiver, sync: Receiver_Dong_Bo). */
    public static List<ShadowAlarmManager.ScheduledAlarm> baoThuc(Class<?> receiver) {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowAlarmManager.ScheduledAlarm> ds = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) ds.add(a);
        }
        return ds;
    }

    /** One column of the reminder rows of a user, in _id order. */
    public static List<String> cot(String nguoiNhan, String cot) {
        List<String> ds = new ArrayList<>();
        try (Cursor c = DatabaseHelper.Truy_Van_Database(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT " + cot + " FROM byandnhac_nho WHERE nguoinhan = ? ORDER BY _id", new String[]{nguoiNhan})) {
            while (c.moveToNext()) ds.add(c.getString(0));
        }
        return ds;
    }
}
