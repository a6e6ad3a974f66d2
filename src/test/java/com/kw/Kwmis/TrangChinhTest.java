/*
 * Robolectric tests of MainActivity, started as Login starts it. They cover the link list, user
 * info and badge filled from server replies, and the login form posted to the WebView keeping the
 * password intact. They also cover the "99+" badge, the redirect to Login with no session,
 * language change and logout, and QR results. setUp starts the server and resets the database and
 * request-queue singletons, but creates no session; moTrangChinh saves one before building the
 * activity, and one test builds it with none.
 */
package com.kw.Kwmis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.kw.Kwmis.activity.Login;
import com.kw.Kwmis.activity.MainActivity;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;
import com.kw.Kwmis.ultil.Server;
import com.kw.Kwmis.ultil.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrangChinhTest {

    /**
     * Kept so that tests can read the session after the screen changes it.
     */
    SessionManager phien;

    @Before
    public void setUp() throws Exception {
        MayChuThu.batDau();
        MayChuThu.datLaiDatabase();
        phien = new SessionManager(RuntimeEnvironment.getApplication());
    }

    // MainActivity as Login opens it: user and password in the extras, session saved
    private MainActivity moTrangChinh(String taiKhoan, String matKhau, String duongDan) {
        // The session must exist before the build, since without one MainActivity sends the user
        // to Login.
        phien.createSession(taiKhoan, matKhau, "token", "en");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("Tai_Khoan", taiKhoan);
        intent.putExtra("Mat_Khau", matKhau);
        // null for a plain start; the logout test passes a page address here instead.
        intent.putExtra("Duong_Dan_Thong_Bao", duongDan);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String huyHieu(Activity a, int menu) {
        // Looks up the badge view inside the given menu item of the bottom bar.
        TextView t = ((BottomNavigationView) a.findViewById(R.id.bottom_navigationview_trang_chu)).findViewById(menu).findViewById(R.id.badge_text_view);
        // null when the item has no badge view, which the tests read as no badge shown.
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void trangChinhHienLinkThongTinVaHuyHieu() throws Exception {
        final MainActivity main = moTrangChinh("1001", "123456", null);
        final ListView links = main.findViewById(R.id.ListView_link_chinh);
        final TextView ten = main.findViewById(R.id.TextView_ten_thuong_goi);
        // The links and the name both arrive through Volley replies, so the test waits for four
        // links and a filled name.
        MayChuThu.cho(() -> links.getCount() == 4 && ten.getText().length() > 0);

        assertEquals("Minh (1001)", ten.getText().toString());
        assertEquals("minh@kwmis.local", ((TextView) main.findViewById(R.id.TextView_email)).getText().toString());
        // The notifications tab shows a badge of "3", while the reminders tab shows none.
        assertEquals("3", huyHieu(main, R.id.menu_thong_bao));
        assertNull(huyHieu(main, R.id.menu_nhac_nho));

        // a link opens its system's page
        MayChuThu.tiepTheo();
        // The link at position 2 opens its system's page with the system code and the account as
        // extras.
        links.performItemClick(null, 2, 2);
        Intent heThong = MayChuThu.tiepTheo();
        assertEquals("nhan_su", heThong.getStringExtra("id_ma_he_thong"));
        assertEquals("1001", heThong.getStringExtra("Tai_Khoan"));

        // the reminders tab opens the reminders screen
        main.findViewById(R.id.menu_nhac_nho).performClick();
        assertEquals(Activity_Nhac_Nho.class.getName(), MayChuThu.tiepTheo().getComponent().getClassName());
    }

    // keeps the form that MainActivity posts to the login page
    @Implements(WebView.class)
    public static class WebViewGhiLai extends ShadowWebView {
        /**
         * Static, so the test can read the posted form after the activity has been set up.
         */
        static String duLieu;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Replaces postUrl, so no page loads; the form bytes are read as UTF-8.
            duLieu = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = WebViewGhiLai.class)
    public void trangChinhGuiMatKhauNguyenVenTrenMotHangDoi() {
        // Counts Volley threads before the screen exists, so the difference counts only new ones.
        long luong = MayChuThu.luongVolley();
        // The password holds & and %, which would split the field or start an escape if the form
        // were not encoded.
        MainActivity main = moTrangChinh("1001", "a&b+c%", null);
        // Parses the form as a query string, so each field comes back decoded.
        Uri gui = Uri.parse("http://x/?" + WebViewGhiLai.duLieu);
        assertEquals("1001", gui.getQueryParameter("by_manv"));
        assertEquals("a&b+c%", gui.getQueryParameter("by_pass"));
        assertEquals("../../../kw", gui.getQueryParameter("by_link"));

        // its requests, on start and on back, share the app's one queue and its one thread
        main.onBackPressed();
        // Starting the screen and pressing back add only one network thread.
        assertEquals(1, MayChuThu.luongVolley() - luong);
    }

    @Test
    public void huyHieuQuaTramHienChinMuoiChin() throws Exception {
        // For user 1003 the server's count is shown capped, as "99+".
        final MainActivity main = moTrangChinh("1003", "matkhau", null);
        MayChuThu.cho(() -> huyHieu(main, R.id.menu_thong_bao) != null);
        assertEquals("99+", huyHieu(main, R.id.menu_thong_bao));
    }

    @Test
    public void khongCoPhienVeDangNhap() {
        // No session was created in this test, so the screen opens Login.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Login.class.getName(), MayChuThu.tiepTheo().getComponent().getClassName());
    }

    @Test
    public void doiNgonNguVaDangXuat() throws Exception {
        MainActivity main = moTrangChinh("1001", "123456", null);
        main.findViewById(R.id.menu_ca_nhan).performClick();
        NavigationView ngan = main.findViewById(R.id.navigationview_link_chinh);
        // The session language is "en", so the drawer shows English titles.
        assertEquals("Logout", ngan.getMenu().findItem(R.id.menu_thoat).getTitle().toString());

        MayChuThu.tiepTheo();
        // Choosing Vietnamese stores "vi" in the session under the key "vi" and restarts with
        // Chon_Ngon_Ngu set.
        main.onNavigationItemSelected(ngan.getMenu().findItem(R.id.menu_vi));
        assertEquals("vi", phien.getUserDetail().get("vi"));
        assertEquals("vi", MayChuThu.tiepTheo().getStringExtra("Chon_Ngon_Ngu"));

        // Logout restarts MainActivity with the logout page address, not Login directly.
        main.onNavigationItemSelected(ngan.getMenu().findItem(R.id.menu_thoat));
        Intent thoat = MayChuThu.tiepTheo();
        assertEquals("http://" + Server.localhost + "/kw/kwmis/byand/dang_xuat_android.php", thoat.getStringExtra("Duong_Dan_Thong_Bao"));

        // the logout page, once loaded, ends the session and goes back to Login in the language used
        phien.createSession("1001", "123456", "token", "vi");
        // Rebuilt with that intent, after a session in "vi" is saved.
        MainActivity trangThoat = Robolectric.buildActivity(MainActivity.class, thoat).setup().get();
        WebView web = trangThoat.findViewById(R.id.WebViewTrangChu);
        // Calls the WebView client directly, as if the logout page had loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, thoat.getStringExtra("Duong_Dan_Thong_Bao"));
        assertFalse(phien.isLogin());
        Intent login = MayChuThu.tiepTheo();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Login receives the language that was set before the session ended.
        assertEquals("vi", login.getStringExtra("Ngon_Ngu_Truoc_Khi_Thoat"));
    }

    @Test
    public void quetMaQrMoTrangHoacHienChu() {
        MainActivity main = moTrangChinh("1001", "123456", null);
        main.findViewById(R.id.menu_ca_nhan).performClick();
        NavigationView ngan = main.findViewById(R.id.navigationview_link_chinh);
        // The QR item starts the barcode scanner.
        main.onNavigationItemSelected(ngan.getMenu().findItem(R.id.menu_qr));
        Intent quet = MayChuThu.tiepTheo();
        assertEquals(CaptureActivity.class.getName(), quet.getComponent().getClassName());
        // An http address from the scan opens that page in MainActivity.
        shadowOf(main).receiveResult(quet, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://localhost:8088/kw/kwmis/byand_tb.php"));
        assertEquals("http://localhost:8088/kw/kwmis/byand_tb.php", MayChuThu.tiepTheo().getStringExtra("Duong_Dan_Thong_Bao"));

        // The text KHO-0042 starts nothing and is shown on the main screen instead.
        shadowOf(main).receiveResult(quet, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "KHO-0042"));
        TextView qr = main.findViewById(R.id.TextView_QR);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertEquals("KHO-0042", qr.getText().toString());
    }
}
