/*
 * Walks through the app from start to finish under Robolectric and prints each screen's visible
 * texts. Robolectric does not launch the next screen, so each one is built by hand from the Intent
 * returned by MayChuThu.tiepTheo(). The activities are driven only by button and menu clicks, and
 * cho() keeps the main looper running while network replies come in.
 */
package com.kw.Kwmis;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import com.kw.Kwmis.activity.Login;
import com.kw.Kwmis.activity.MainActivity;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;
import com.kw.Kwmis.ui.AddEditAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host, against the server stand-in that is already running
 * (README): the Login screen, logging in, the main screen, the reminders screen, and adding,
 * editing and deleting a reminder there. Each screen is printed as the texts it shows.
 * Not a test (surefire's default run leaves it out): run it with -Dtest=ChayUngDung.
 */
@RunWith(RobolectricTestRunner.class)
public class ChayUngDung {

    @Test
    public void chay() throws Exception {
        // Each value can be overridden with -Dtai_khoan, -Dmat_khau, -Dtieu_de and -Dngon_ngu.
        String taiKhoan = System.getProperty("tai_khoan", "1001");
        String matKhau = System.getProperty("mat_khau", "123456");
        String tieuDe = System.getProperty("tieu_de", "Hop giao ban");
        String ngonNgu = System.getProperty("ngon_ngu", "en");

        CloseGuard.setEnabled(false); // no reports of cursors left open
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        in("Login", login);
        System.out.println("-> language: " + ngonNgu);
        // Any language other than "vi" or "tw" falls back to the English option, so the default
        // "en" clicks txt_tieng_anh.
        login.findViewById(ngonNgu.equals("vi") ? R.id.txt_tieng_viet : ngonNgu.equals("tw") ? R.id.txt_tieng_hoa : R.id.txt_tieng_anh).performClick();
        ((EditText) login.findViewById(R.id.txtTaiKhoan)).setText(taiKhoan);
        ((EditText) login.findViewById(R.id.txtMatKhau)).setText(matKhau);
        System.out.println("-> log in as " + taiKhoan);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply comes back asynchronously, so the looper is pumped for 3 s before the
        // result is checked.
        cho(3000);
        Intent tiep = MayChuThu.tiepTheo();
        // The flow continues only if Login is finishing and a next Intent is waiting. Otherwise it
        // prints the latest toast and stops.
        if (!login.isFinishing() || tiep == null) {
            System.out.println("Not logged in: " + ShadowToast.getTextOfLatestToast() + " (is the server stand-in running?)");
            return;
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tiep).setup().get();
        cho(3000);
        in("Main screen", main);
        ListView links = main.findViewById(R.id.ListView_link_chinh);
        System.out.print("  main links:");
        // getView is called directly with a null convertView, which inflates a fresh row for each
        // position just to read its name.
        for (int i = 0; i < links.getCount(); i++) System.out.print(" | " + ((TextView) links.getAdapter().getView(i, null, links).findViewById(R.id.TextView_ten_link)).getText());
        System.out.println();
        System.out.println("  profile: " + ((TextView) main.findViewById(R.id.TextView_ten_thuong_goi)).getText()
                + ", " + ((TextView) main.findViewById(R.id.TextView_email)).getText());

        System.out.println("-> bottom bar: reminders");
        main.findViewById(R.id.menu_nhac_nho).performClick();
        // The click before this line starts nothing by itself here, so the activity is built from
        // the captured Intent. It is kept as a controller so it can be paused and resumed later.
        ActivityController<Activity_Nhac_Nho> ds = Robolectric.buildActivity(Activity_Nhac_Nho.class, MayChuThu.tiepTheo()).setup();
        cho(1000);
        in("Reminders", ds.get());

        System.out.println("-> add a reminder: " + tieuDe);
        ds.get().findViewById(R.id.Button_them_nhac_nho).performClick();
        luu(MayChuThu.tiepTheo(), tieuDe);
        // Runs the list screen through onPause and onResume, as returning from the editor would,
        // before its texts are printed.
        ds.pause().resume();
        cho(1000);
        in("Reminders", ds.get());

        System.out.println("-> edit it: " + tieuDe + " (sua)");
        ((ListView) ds.get().findViewById(R.id.ListView_nhac_nho)).performItemClick(null, 0, 0);
        luu(MayChuThu.tiepTheo(), tieuDe + " (sua)");
        ds.pause().resume();
        cho(1000);
        in("Reminders", ds.get());

        System.out.println("-> delete it");
        ((ListView) ds.get().findViewById(R.id.ListView_nhac_nho)).performItemClick(null, 0, 0);
        // The delete runs in a freshly built editor that is opened from the Intent the row click
        // produced.
        AddEditAlarmActivity xoa = Robolectric.buildActivity(AddEditAlarmActivity.class, MayChuThu.tiepTheo()).setup().get();
        shadowOf(xoa).clickMenuItem(R.id.action_delete);
        // MayChuThu.bamCo() is called between the delete menu click and the wait, and then the
        // resulting toast is printed.
        MayChuThu.bamCo();
        cho(1000);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        ds.pause().resume();
        cho(1000);
        in("Reminders", ds.get());
    }

    /**
     * Opens the editor from the given Intent, prints it, replaces the label, and saves through the
     * action_save menu item. After a 1 s wait it prints the resulting toast.
     */
    private static void luu(Intent intent, String tieuDe) throws InterruptedException {
        AddEditAlarmActivity sua = Robolectric.buildActivity(AddEditAlarmActivity.class, intent).setup().get();
        in("Reminder", sua);
        ((EditText) sua.findViewById(R.id.edit_alarm_label)).setText(tieuDe);
        shadowOf(sua).clickMenuItem(R.id.action_save);
        cho(1000);
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
    }

    // lets the replies of the server arrive
    private static void cho(long ms) throws InterruptedException {
        // Idles the main looper every 50 ms so callbacks posted from network threads can run. It
        // always waits the full ms, even if the replies arrive sooner.
        for (long het = System.currentTimeMillis() + ms; System.currentTimeMillis() < het; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void in(String ten, Activity a) {
        System.out.println("== " + ten + " ==");
        in(a.getWindow().getDecorView());
    }

    private static void in(View v) {
        // Hidden views and everything beneath them are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) in(((ViewGroup) v).getChildAt(i));
        } else if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in angle brackets, and edit fields are wrapped in
            // square brackets. For example, an empty field with hint "Password" prints
            // "[<Password>]".
            String chu = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "<" + t.getHint() + ">";
            if (!chu.isEmpty()) System.out.println("  " + (v instanceof EditText ? "[" + chu + "]" : chu));
        }
    }
}
