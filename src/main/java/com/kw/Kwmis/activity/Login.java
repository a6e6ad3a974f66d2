/*
 * Runs the login screen. It sets its label texts from a language code passed in the launching
 * intent, or from "en" if there is none, and lets the user switch between "en", "tw" and "vi".
 * When both fields are filled, it posts the account, password and Firebase token through Volley to
 * Server.duong_dan_dang_nhap. The Ket_Qua_Kiem_Tra value in the JSON reply decides the outcome: on
 * success a session is stored and MainActivity is started, and on the other handled values a toast
 * appears and the button comes back. The Ngon_Ngu view's text carries the language code that is
 * read at click time.
 */
package com.kw.Kwmis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kw.Kwmis.R;
import com.kw.Kwmis.ngon_ngu.lang_dang_nhap;
import com.kw.Kwmis.ultil.Kiem_tra_Internet;
import com.kw.Kwmis.ultil.Server;
import com.kw.Kwmis.ultil.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    private ProgressBar loading;
    private EditText TaiKhoan, MatKhau;
    /**
     * Its text doubles as the current language code and is what gets stored in the session and
     * passed to MainActivity.
     */
    private TextView Ngon_Ngu;
    private Button btn_login;
    private TextView txt_Tieng_Anh, txt_Tieng_Hoa, txt_Tieng_Viet;

    TextInputLayout textInputTaiKhoan, textInputMatKhau;

    lang_dang_nhap lang_dang_nhap;

    SessionManager sessionManager;

    /**
     * Holds the language code from the launching intent, or null when the extra is absent.
     */
    String ngon_ngu_truoc_khi_thoat = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loading = findViewById(R.id.loading);
        TaiKhoan = findViewById(R.id.txtTaiKhoan);
        MatKhau = findViewById(R.id.txtMatKhau);
        Ngon_Ngu = findViewById(R.id.txtNgonNgu);
        btn_login = findViewById(R.id.btn_login);
        txt_Tieng_Anh = findViewById(R.id.txt_tieng_anh);
        txt_Tieng_Hoa = findViewById(R.id.txt_tieng_hoa);
        txt_Tieng_Viet = findViewById(R.id.txt_tieng_viet);

        textInputTaiKhoan = findViewById(R.id.layouTaiKhoan);
        textInputMatKhau = findViewById(R.id.layouMatKhau);


        sessionManager = new SessionManager(Login.this);

        lang_dang_nhap = new lang_dang_nhap();




        //  LAY NGON NGU TRUOC DO

            this.ngon_ngu_truoc_khi_thoat = getIntent().getStringExtra("Ngon_Ngu_Truoc_Khi_Thoat");

            // With the extra present, both the strings and Ngon_Ngu take that code. Otherwise only
            // the strings switch to "en", and Ngon_Ngu keeps its layout text, which is then the
            // code used at login.
            if( ngon_ngu_truoc_khi_thoat != null ){
                lang_dang_nhap.chon_ngon_ngu_dang_nhap(ngon_ngu_truoc_khi_thoat);
                Ngon_Ngu.setText(ngon_ngu_truoc_khi_thoat);

            } else {
                lang_dang_nhap.chon_ngon_ngu_dang_nhap("en");
            }



        // Must follow chon_ngon_ngu_dang_nhap, so the hints and button read the strings of the
        // selected language.
        set_ngon_ngu();

        // Without a network the activity finishes and shows one message in all three languages.
        // onCreate still goes on to attach the language listeners below.
        if( !Kiem_tra_Internet.haveNetworkConnection(getApplicationContext()))
        {
            Toast.makeText(this,"No Internet Access - Không có kết nối Internet - 沒有網際網路連線",Toast.LENGTH_LONG).show();
            this.finish();
        }
        else
        {
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // get final data
                    String mTaiKhoan = TaiKhoan.getText().toString().trim();
                    String mMatKhau = MatKhau.getText().toString().trim();
                    String mNgonNgu = Ngon_Ngu.getText().toString().trim();

                    // Counts the fields that passed, so both fields get checked and both errors
                    // can show in one pass. For example, "abc" with an empty password gives 1, so
                    // only the password gets an error and the toast appears.
                    int kiem_tra_nhap_lieu = 0;


                    if (mTaiKhoan.isEmpty()) {
                        TaiKhoan.setError(lang_dang_nhap.bat_buoc_nhap_tk);
                    } else {
                        kiem_tra_nhap_lieu++;
                    }
                    if (mMatKhau.isEmpty()) {
                        MatKhau.setError(lang_dang_nhap.bat_buoc_nhap_mk);
                    } else {
                        kiem_tra_nhap_lieu++;
                    }

                    if (kiem_tra_nhap_lieu == 2) {
                        XuLyDangNhap(mTaiKhoan, mMatKhau, mNgonNgu);
                    } else {
                        Toast.makeText(Login.this, lang_dang_nhap.bat_buoc_nhap, Toast.LENGTH_SHORT).show();
                    }


                }
            });
        }

        // Each language label writes its code into Ngon_Ngu, reloads the strings and re-applies
        // them. Text already typed in the fields is left as it is.
        txt_Tieng_Anh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ngon_Ngu.setText("en");
                lang_dang_nhap.chon_ngon_ngu_dang_nhap("en");
                set_ngon_ngu();
            }
        });

        txt_Tieng_Hoa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ngon_Ngu.setText("tw");
                lang_dang_nhap.chon_ngon_ngu_dang_nhap("tw");
                set_ngon_ngu();
            }
        });

        txt_Tieng_Viet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ngon_Ngu.setText("vi");
                lang_dang_nhap.chon_ngon_ngu_dang_nhap("vi");
                set_ngon_ngu();
            }
        });

    }


    /**
     * Copies the current lang_dang_nhap strings onto the two hints and the button. Other views
     * keep their text.
     */
    private void set_ngon_ngu() {

        textInputTaiKhoan.setHint(lang_dang_nhap.lg_ten_dang_nhap);
        textInputMatKhau.setHint(lang_dang_nhap.lg_mat_khau);

        btn_login.setText(lang_dang_nhap.lg_dang_nhap);

    }


    /**
     * Swaps the button for the spinner so it can't be pressed twice while the request is pending.
     * The failure branches below bring the button back.
     */
    private void XuLyDangNhap(final String User, final String Pass, final String Lang){
        loading.setVisibility(View.VISIBLE);
        btn_login.setVisibility(View.INVISIBLE);

        RequestQueue requestQueue = Server.Hang_Doi(getApplicationContext());

        String duongdan = Server.duong_dan_dang_nhap;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, duongdan,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply must be a JSON object with a string Ket_Qua_Kiem_Tra.
                                // Non-JSON text or a missing key lands in the catch below.
                                String Kiem_Tra_Dang_Nhap = jsonObject.getString("Ket_Qua_Kiem_Tra");

                                if( Kiem_Tra_Dang_Nhap.equals("DANG_NHAP_THANH_CONG") ){

                                    loading.setVisibility(View.INVISIBLE);

                                    // Stores the credentials, the language code and the Firebase
                                    // token, which is fetched again here rather than reused from
                                    // getParams.
                                    sessionManager.createSession(
                                            User,
                                            Pass,
                                            FirebaseInstanceId.getInstance().getToken(),
                                            Lang
                                    );

                                    Intent intent = new Intent(Login.this, MainActivity.class);
                                    intent.putExtra("Tai_Khoan", User);
                                    intent.putExtra("Mat_Khau", Pass);
                                    intent.putExtra("Ngon_Ngu", Lang);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                                    // Closing this activity means Back from MainActivity does not
                                    // return to the login screen.
                                    Login.this.finish();

                                }
                                else if( Kiem_Tra_Dang_Nhap.equals("LOI_TK_BI_KHOA") ){
                                    Toast.makeText(Login.this, lang_dang_nhap.lg_loi_khoa_mk, Toast.LENGTH_SHORT).show();
                                    loading.setVisibility(View.INVISIBLE);
                                    btn_login.setVisibility(View.VISIBLE);
                                }
                                else if( Kiem_Tra_Dang_Nhap.equals("DANG_NHAP_THAT_BAI") ){
                                    Toast.makeText(Login.this, lang_dang_nhap.lg_loi_sai_mk, Toast.LENGTH_SHORT).show();
                                    loading.setVisibility(View.INVISIBLE);
                                    btn_login.setVisibility(View.VISIBLE);
                                }


                            } catch (JSONException e) {
                                // A malformed reply restores the button and shows the parser's
                                // message with a fixed prefix.
                                e.printStackTrace();
                                loading.setVisibility(View.INVISIBLE);
                                btn_login.setVisibility(View.VISIBLE);
                                Toast.makeText(Login.this, "Lỗi JSON: " + e.toString(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure restores the button and shows Volley's error
                        // text.
                        loading.setVisibility(View.GONE);
                        btn_login.setVisibility(View.VISIBLE);
                        Toast.makeText(Login.this, "Lỗi Volley: " + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                ){
                    @Override
                    protected Map<String, String> getParams()  throws AuthFailureError{

                        // Builds the form fields for the POST body. A null token becomes an empty
                        // string, so POST_BY_TOKEN is always sent.
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("POST_Tai_Khoan", User);
                        param.put("POST_Mat_Khau", Pass);
                        String token = FirebaseInstanceId.getInstance().getToken();
                        param.put("POST_BY_TOKEN", token == null ? "" : token);

                        return param;

                    }
                };




        // The request runs asynchronously, and Volley calls the listeners above later on the main
        // thread.
        requestQueue.add(stringRequest);

    }

}
