/*
 * Robolectric tests of the Login screen's outcomes. A correct login opens MainActivity and saves
 * the session, and a missing push token does not block it. An empty account or bad credentials
 * report an error without moving on, no network closes the screen, and picking a language relabels
 * the form. Asynchronous replies are awaited with MayChuThu.cho and a condition.
 */
package com.kw.Kwmis;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kw.Kwmis.activity.Login;
import com.kw.Kwmis.activity.MainActivity;
import com.kw.Kwmis.ultil.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DangNhapTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state set by MayChuThu.batDau().
        MayChuThu.batDau();
    }

    /**
     * Builds Login through its full lifecycle, fills both fields and clicks login. It does not
     * wait for the reply.
     */
    private Login dangNhap(String taiKhoan, String matKhau) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.txtTaiKhoan)).setText(taiKhoan);
        ((EditText) login.findViewById(R.id.txtMatKhau)).setText(matKhau);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void dungTaiKhoanMoTrangChinhVaLuuPhien() throws Exception {
        final Login login = dangNhap("1001", "123456");
        // Login only finishes after the server reply has been handled, so this waits for that
        // point.
        MayChuThu.cho(() -> login.isFinishing());

        Intent tiep = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tiep.getComponent().getClassName());
        assertEquals("1001", tiep.getStringExtra("Tai_Khoan"));
        HashMap<String, String> phien = new SessionManager(login).getUserDetail();
        assertEquals("1001", phien.get("TAI_KHOAN"));
        assertEquals("123456", phien.get("MAT_KHAU"));
        // No language was chosen, and the stored value "en" is read from the session key that is
        // literally named "vi".
        assertEquals("en", phien.get("vi"));
        assertTrue(phien.get("BY_TOKEN").length() > 0);
    }

    @Test
    public void chuaCoTokenVanDangNhapDuoc() throws Exception {
        // on a first start the push token may not be there yet
        Field token = FirebaseInstanceId.class.getDeclaredField("token");
        // Reflection sets the private token field to null. The finally block puts the old value
        // back so later tests see the original token.
        token.setAccessible(true);
        Object cu = token.get(FirebaseInstanceId.getInstance());
        token.set(FirebaseInstanceId.getInstance(), null);
        try {
            final Login login = dangNhap("1001", "123456");
            MayChuThu.cho(() -> login.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            token.set(FirebaseInstanceId.getInstance(), cu);
        }
    }

    @Test
    public void taiKhoanTrongBaoLoiVaKhongGuiGi() {
        Login login = dangNhap("", "123456");

        // An empty account is rejected before any request is sent. The field gets an error, a
        // toast appears, the loading view stays invisible and no activity is started.
        assertEquals("Required", ((EditText) login.findViewById(R.id.txtTaiKhoan)).getError().toString());
        assertEquals("Both Fields are Required", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void taiKhoanBiKhoaVaSaiMatKhauBaoLoi() throws Exception {
        final Login khoa = dangNhap("1004", "khoa123");
        // A failed login is detected by the login button becoming visible again.
        MayChuThu.cho(() -> khoa.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertEquals("Your account has been locked,\nPlease contact Administrator", ShadowToast.getTextOfLatestToast());

        final Login sai = dangNhap("1001", "sai");
        MayChuThu.cho(() -> sai.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
        assertEquals("Invalid Username Or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sai).getNextStartedActivity());
        // A rejected login leaves no account stored in the session.
        assertNull(new SessionManager(sai).getUserDetail().get("TAI_KHOAN"));
    }

    @Test
    public void khongCoMangThiBaoVaDong() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what haveNetworkConnection reads as offline, and Login finishes
        // during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        assertTrue(login.isFinishing());
        // The message is fixed and written in three languages at once.
        assertEquals("No Internet Access - Không có kết nối Internet - 沒有網際網路連線", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chonNgonNguDoiChuTrenManHinh() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The same Login instance is checked right after each click, so the labels change in
        // place.
        login.findViewById(R.id.txt_tieng_viet).performClick();
        assertEquals("Đăng nhập", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("Tên đăng nhập", ((TextInputLayout) login.findViewById(R.id.layouTaiKhoan)).getHint().toString());

        login.findViewById(R.id.txt_tieng_hoa).performClick();
        assertEquals("登入", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("登入密碼", ((TextInputLayout) login.findViewById(R.id.layouMatKhau)).getHint().toString());
    }
}
