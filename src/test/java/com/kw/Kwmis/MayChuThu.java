package com.kw.Kwmis;

import android.os.Looper;

import com.kw.Kwmis.data.DatabaseHelper;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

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

    /** Each test gets a new application, so the database singleton of the last one is dropped. */
    public static void datLaiDatabase() throws Exception {
        Field f = DatabaseHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
