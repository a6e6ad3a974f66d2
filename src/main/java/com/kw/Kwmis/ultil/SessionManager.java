package com.kw.Kwmis.ultil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.kw.Kwmis.activity.Login;

import java.util.HashMap;

/**
 * Phiên đăng nhập, lưu trong SharedPreferences "LOGIN". Ngôn ngữ được lưu dưới khóa "vi".
 */
public class SessionManager {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;

    private static final String PREF_NAME = "LOGIN";
    private static final String LOGIN = "IS_LOGIN";
    public static final String TAI_KHOAN = "TAI_KHOAN";
    public static final String MAT_KHAU = "MAT_KHAU";
    public static final String BY_TOKEN = "BY_TOKEN";
    public static final String NGON_NGU = "vi";

    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void createSession(String tai_khoan, String mat_khau, String token, String ngon_ngu) {
        editor.putBoolean(LOGIN, true);
        editor.putString(TAI_KHOAN, tai_khoan);
        editor.putString(MAT_KHAU, mat_khau);
        editor.putString(BY_TOKEN, token);
        editor.putString(NGON_NGU, ngon_ngu);
        editor.apply();
    }

    public boolean isLogin() {
        return sharedPreferences.getBoolean(LOGIN, false);
    }

    // Chưa đăng nhập thì chuyển về trang đăng nhập
    public void checkLogin() {
        if (!this.isLogin()) {
            Intent i = new Intent(context, Login.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }

    public HashMap<String, String> getUserDetail() {
        HashMap<String, String> user = new HashMap<>();
        user.put(TAI_KHOAN, sharedPreferences.getString(TAI_KHOAN, null));
        user.put(MAT_KHAU, sharedPreferences.getString(MAT_KHAU, null));
        user.put(BY_TOKEN, sharedPreferences.getString(BY_TOKEN, null));
        user.put(NGON_NGU, sharedPreferences.getString(NGON_NGU, null));
        return user;
    }

    // Chỉ kiểm tra: phiên còn mở và đúng tài khoản, mật khẩu (và token, nếu có truyền). Không tạo lại
    // phiên đã đăng xuất.
    public boolean Kiem_Tra_Session_Dang_Nhap(String tai_khoan, String mat_khau, String token) {
        return isLogin()
                && tai_khoan != null && tai_khoan.equals(sharedPreferences.getString(TAI_KHOAN, null))
                && mat_khau != null && mat_khau.equals(sharedPreferences.getString(MAT_KHAU, null))
                && (token == null || token.isEmpty() || token.equals(sharedPreferences.getString(BY_TOKEN, null)));
    }

    // Xóa phiên và về trang đăng nhập, giữ ngôn ngữ đang dùng
    public void logout(String ngon_ngu) {
        editor.clear();
        editor.commit();
        Intent i = new Intent(context, Login.class);
        i.putExtra("Ngon_Ngu_Truoc_Khi_Thoat", ngon_ngu);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
