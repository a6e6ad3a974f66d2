/*
 * Screen for one user's reminder-sync settings. It reads that user's row in the byanddong_bo table
 * to set the on/off switch, the interval field and the last and next sync times, and writes
 * changes back to that row with UPDATE statements. The screen's actions hand work on to
 * Receiver_Dong_Bo (an immediate sync, or cancelling the scheduled one), to AlarmReceiver and
 * DatabaseHelper (cancelling and deleting every local reminder), and to a Volley POST that asks
 * the server to delete the user's reminders. onCreate must run Anh_Xa before anything else,
 * because Anh_Xa sets the shared context field and every view field. Lay_Thong_Tin_Dong_Bo runs
 * again after each Dong_Bo_Ngay call made here, except in the device-sync dialog, which opens
 * Activity_Nhac_Nho instead.
 */
package com.kw.Kwmis.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kw.Kwmis.R;
import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ngon_ngu.lang_chung;
import com.kw.Kwmis.ngon_ngu.lang_nhac_nho;
import com.kw.Kwmis.service.AlarmReceiver;
import com.kw.Kwmis.service.Receiver_Dong_Bo;
import com.kw.Kwmis.ultil.Kiem_tra_Internet;
import com.kw.Kwmis.ultil.Server;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Anh_Xa fills the view and context fields once, and the anonymous listeners set up in onCreate
 * read them later, after onCreate has returned.
 */
public class Activity_Cai_Dat_Dong_Bo extends AppCompatActivity {

    /**
     * Labels get their text from lang_nhac_nho in Set_Ngon_Ngu_Dong_Bo, and the two time fields
     * get formatted timestamps from Lay_Thong_Tin_Dong_Bo.
     */
    TextView txt_lbl_Dong_Bo_Lan_Cuoi ,txt_Time_Dong_Bo_Lan_Cuoi ,txt_lbl_Dong_Bo_Tiep_Theo ,txt_Time_Dong_Bo_Tiep_Theo ,txt_lbl_So_Thiet_Bi ,txt_Time_So_Thiet_Bi,
            txt_Dong_Bo_Ngay, txt_Dong_Bo_Sau, txt_phut, txt_Tat_Dong_Bo,
            txt_Dong_Bo_Thiet_Bi, txt_Xoa_Nhac_Nho_Thiet_Bi, txt_Xoa_Nhac_Nho_Sever;

    ImageView img_Dong_Bo_Ngay, img_Tat_Dong_Bo, img_Dong_Bo_Thiet_Bi,
            img_Xoa_Nhac_Nho_Thiet_Bi, img_Xoa_Nhac_Nho_Sever;

    /**
     * LL_Thong_Tin_Dong_Bo and LL_Dong_Bo_Sau are visible only while the switch is on; four of the
     * other rows carry the action listeners set in onCreate.
     */
    LinearLayout LL_dong_bo_ngay, LL_dong_bo_thiet_bi, LL_tat_dong_bo, LL_xoa_nhac_nho_thiet_bi,
            LL_xoa_nhac_nho_server, LL_Thong_Tin_Dong_Bo, LL_Dong_Bo_Sau;

    /**
     * Anh_Xa sets this to the activity, and it is null until then, so no database or toast call
     * may come before Anh_Xa.
     */
    Context context;

    lang_nhac_nho lg_nhac_nho;

    Switch bat_tat_dong_bo;

    EditText edt_dong_bo_sau;

    /**
     * Confirm icon for the interval field; it is visible only while the text watcher sees a
     * non-empty, non-zero value, and it is hidden again after a confirm.
     */
    ImageView img_xac_nhan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cai_dat_dong_bo);

        // Index 0 is the user code used in every WHERE clause and in the server request; index 1
        // is the language passed to lang_nhac_nho.
        String[] nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(Activity_Cai_Dat_Dong_Bo.this);

        final String BY_Ma_Nhan_Vien = nhan_Vien[0];
        final String BY_Ngon_Ngu = nhan_Vien[1];

        lg_nhac_nho = new lang_nhac_nho();

        // All three language calls must finish before the action-bar title and
        // Set_Ngon_Ngu_Dong_Bo read lang_nhac_nho's static strings.
        lg_nhac_nho.trang_chinh(BY_Ngon_Ngu);
        lg_nhac_nho.dong_bo(BY_Ngon_Ngu);
        lg_nhac_nho.xac_nhan_dong_bo_thiet_bi(BY_Ngon_Ngu);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(lang_nhac_nho.cai_dat_dong_bo);

        Anh_Xa();

        Set_Ngon_Ngu_Dong_Bo();

        // These defaults apply when the user has no row: the switch stays off, because null is not
        // "Co", and the interval shows 1.
        String dong_bo_hay_khong = null;
        long thoi_gian_moi_lan_dong_bo = 1;

        // LAY CAI DAT DONG BO CUA NHAN VIEN TU DATABASE
        Cursor dataDongBo = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT `thoi_gian_dong_bo`,`tat_dong_bo` FROM `byanddong_bo` WHERE `nguoi_nhan` = '"+Chuoi_Sql(BY_Ma_Nhan_Vien)+"'");

        // If several rows match, the last one read wins.
        while (dataDongBo.moveToNext()){

            // THOI GIAN GIUA HAI LAN DONG BO VA TRANG THAI BAT/TAT DONG BO
            thoi_gian_moi_lan_dong_bo = dataDongBo.getLong(dataDongBo.getColumnIndex("thoi_gian_dong_bo"));
            dong_bo_hay_khong = dataDongBo.getString(dataDongBo.getColumnIndex("tat_dong_bo"));
        }
        dataDongBo.close();


        // Only the exact string "Co" counts as on; "Khong", null or any other value leaves sync
        // off and hides both panels.
        if("Co".equals(dong_bo_hay_khong)){

            // NEU DONG BO BAT
            bat_tat_dong_bo.setChecked(true);
            LL_Thong_Tin_Dong_Bo.setVisibility(View.VISIBLE);
            LL_Dong_Bo_Sau.setVisibility(View.VISIBLE);
        }
        else {
            // NEU DONG BO TAT
            bat_tat_dong_bo.setChecked(false);
            LL_Thong_Tin_Dong_Bo.setVisibility(View.GONE);
            LL_Dong_Bo_Sau.setVisibility(View.GONE);
        }


        // THOI GIAN GIUA HAI LAN DONG BO
        edt_dong_bo_sau.setText("" + thoi_gian_moi_lan_dong_bo);


        edt_dong_bo_sau.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Example: "15" shows the confirm icon, while "0", "00" and "" hide it.
                String phut_Dong_Bo_Sau = edt_dong_bo_sau.getText().toString().trim();

                if (!phut_Dong_Bo_Sau.isEmpty()) {

                    int Dong_Bo_Sau = Integer.parseInt(phut_Dong_Bo_Sau);

                    if (Dong_Bo_Sau == 0) {
                        img_xac_nhan.setVisibility(View.GONE);
                    } else {
                        img_xac_nhan.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_xac_nhan.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        img_xac_nhan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String phut_Dong_Bo_Sau = edt_dong_bo_sau.getText().toString().trim();

                // An empty field is treated as 1, and the 1 is written back into the field.
                if (phut_Dong_Bo_Sau.isEmpty()){
                    phut_Dong_Bo_Sau = "1";
                    edt_dong_bo_sau.setText("1");
                }

                int Dong_Bo_Sau = Integer.parseInt(phut_Dong_Bo_Sau);

                // Values below 1 are raised to 1. For example, "-3" parses to -3 and is stored as
                // 1, while "20" stays 20.
                Dong_Bo_Sau = (Dong_Bo_Sau > 0 )? Dong_Bo_Sau : 1;


                // CAP NHAT THOI GIAN GIUA HAI LAN DONG BO
                String sql_cap_nhat_dong_bo = "UPDATE `byanddong_bo` SET `thoi_gian_dong_bo` = '"+Dong_Bo_Sau+"' WHERE `nguoi_nhan`='"+Chuoi_Sql(BY_Ma_Nhan_Vien)+"'";

                // The new interval is written first, so the sync call and the refresh that follow
                // run only after the row holds it.
                DatabaseHelper.Truy_Van_Database(context).TruyVanDuLieu(sql_cap_nhat_dong_bo);

                // DONG BO NGAY

                Receiver_Dong_Bo.Dong_Bo_Ngay(context,1);

                Lay_Thong_Tin_Dong_Bo(BY_Ma_Nhan_Vien);

                Toast.makeText(context,lang_nhac_nho.thanh_cong,Toast.LENGTH_SHORT).show();

                img_xac_nhan.setVisibility(View.GONE);
            }
        });


        bat_tat_dong_bo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String dong_bo_hay_khong;

                // The switch has already toggled when onClick runs, so isChecked gives the new
                // state.
                boolean checked = ((Switch) v).isChecked();

                if(checked){

                    dong_bo_hay_khong = "Co";

                    LL_Thong_Tin_Dong_Bo.setVisibility(View.VISIBLE);

                    LL_Dong_Bo_Sau.setVisibility(View.VISIBLE);

                    // Turning on starts an immediate sync with argument 1 and refreshes the times,
                    // and both happen before "Co" is written below.
                    Receiver_Dong_Bo.Dong_Bo_Ngay(context,1);

                    Lay_Thong_Tin_Dong_Bo(BY_Ma_Nhan_Vien);

                }
                else {

                    dong_bo_hay_khong = "Khong";

                    LL_Thong_Tin_Dong_Bo.setVisibility(View.GONE);
                    LL_Dong_Bo_Sau.setVisibility(View.GONE);

                    // Turning off cancels the scheduled sync for this user through
                    // Receiver_Dong_Bo; the times panel is only hidden, not cleared.
                    Receiver_Dong_Bo.Huy_Bao_Thuc(context,BY_Ma_Nhan_Vien);
                }

                // The stored value is "Co" or "Khong", the same strings the check at load time
                // compares against.
                String sql_cap_nhat_dong_bo = "UPDATE `byanddong_bo` SET `tat_dong_bo` = '"+dong_bo_hay_khong+"' WHERE `nguoi_nhan`='"+Chuoi_Sql(BY_Ma_Nhan_Vien)+"'";

                DatabaseHelper.Truy_Van_Database(context).TruyVanDuLieu(sql_cap_nhat_dong_bo);

                Toast.makeText(context,lang_nhac_nho.thanh_cong,Toast.LENGTH_SHORT).show();


            }
        });

        // Fills the last and next times on first display whatever the switch state is; when sync
        // is off the panel is merely hidden.
        Lay_Thong_Tin_Dong_Bo(BY_Ma_Nhan_Vien);

        // DONG BO NGAY NHAC NHO

        LL_dong_bo_ngay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A manual sync needs a network connection; without one only a toast appears and
                // nothing is synced.
                if(Kiem_tra_Internet.haveNetworkConnection(getApplicationContext())) {

                    // The argument here is 0, against 1 after a settings change; Receiver_Dong_Bo
                    // decides what the value selects.
                    Receiver_Dong_Bo.Dong_Bo_Ngay(context,0);

                    Lay_Thong_Tin_Dong_Bo(BY_Ma_Nhan_Vien);
                }
                else {
                    Toast.makeText(context, lang_chung.lg_loi_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });

        LL_dong_bo_thiet_bi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The network check runs when the row is tapped, not when Yes is pressed in the
                // dialog.
                if(Kiem_tra_Internet.haveNetworkConnection(getApplicationContext())) {
                    
                    AlertDialog.Builder builder_dong_bo_tb;

                    builder_dong_bo_tb = new AlertDialog.Builder(context,R.style.DeleteAlarmDialogTheme);

                    builder_dong_bo_tb.setTitle(lang_nhac_nho.xac_nhan_dong_bo_thiet_bi);
                    builder_dong_bo_tb.setMessage(lang_nhac_nho.luu_y_xac_nhan);

                    builder_dong_bo_tb.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        // On Yes, every local reminder is removed, then a sync with argument 0 is
                        // requested, then Activity_Nhac_Nho opens.
                        public void onClick(DialogInterface dialog, int which) {

                            // XOA TAT CA THONG BAO THUC

                            Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM byandnhac_nho");

                            while (dataBaoThuc.moveToNext()) {

                                long id = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id"));

                                // Only the row's _id is filled in; every other constructor
                                // argument is null or 0.
                                Alarm alarm = new Alarm(id, null, 0,null,null, null, null,0);

                                // Each alarm is cancelled before its row is deleted, for every row
                                // in the `byandnhac_nho` reminders table.
                                AlarmReceiver.Huy_Bao_Thuc(context, alarm);

                                DatabaseHelper.Truy_Van_Database(context).SQL_Xoa_Bao_Thuc(alarm);
                            }
                            dataBaoThuc.close();

                            // The sync is requested only after the loop has cleared every local
                            // reminder and closed the cursor.
                            Receiver_Dong_Bo.Dong_Bo_Ngay(context, 0);

                            Intent intent_dong_bo_thiet_bi = new Intent(context, Activity_Nhac_Nho.class);
                            startActivity(intent_dong_bo_thiet_bi);
                        }
                    });

                    builder_dong_bo_tb.setNegativeButton(R.string.no, null);

                    builder_dong_bo_tb.show();


                }
                else {
                    Toast.makeText(context, lang_chung.lg_loi_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Local-only delete: unlike the device-sync row, it has no network check and no sync
        // afterwards, but it runs the same cancel-then-delete loop over every reminder row.
        LL_xoa_nhac_nho_thiet_bi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(context,R.style.DeleteAlarmDialogTheme);

                builder.setTitle(lang_nhac_nho.xac_nhan_xoa_nhac_nho);
                builder.setMessage(lang_nhac_nho.luu_y_xoa_tat_ca_nhac_nho);
                builder.setPositiveButton(lang_nhac_nho.co, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                        // XOA TAT CA THONG BAO THUC

                        Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM byandnhac_nho");

                        while (dataBaoThuc.moveToNext()) {

                            long id = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id"));

                            Alarm alarm = new Alarm(id, null, 0,null,null, null, null,0);

                            AlarmReceiver.Huy_Bao_Thuc(context, alarm);

                            DatabaseHelper.Truy_Van_Database(context).SQL_Xoa_Bao_Thuc(alarm);
                        }
                        dataBaoThuc.close();

                        // Activity_Nhac_Nho opens once every row has been removed.
                        Intent intent_xoa_tat_ca = new Intent(context, Activity_Nhac_Nho.class);
                        startActivity(intent_xoa_tat_ca);
                    }
                });

                builder.setNegativeButton(lang_nhac_nho.khong, null);

                builder.show();
            }
        });

        LL_xoa_nhac_nho_server.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The server delete needs a network connection before its dialog opens; local
                // reminders and their alarms are left as they are.
                if(Kiem_tra_Internet.haveNetworkConnection(getApplicationContext())) {


                    AlertDialog.Builder builder;

                    builder = new AlertDialog.Builder(context,R.style.DeleteAlarmDialogTheme);

                    builder.setTitle(lang_nhac_nho.xac_nhan_xoa_nhac_nho);
                    builder.setMessage(lang_nhac_nho.luu_y_xoa_tat_ca_nhac_nho);
                    builder.setPositiveButton(lang_nhac_nho.co, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // The success and failure texts are passed in so the Volley callbacks
                            // can show them later.
                            Xoa_Nhac_Nho_Server(BY_Ma_Nhan_Vien, lang_nhac_nho.thanh_cong,lang_nhac_nho.that_bai);
                        }
                    });

                    builder.setNegativeButton(lang_nhac_nho.khong, null);

                    builder.show();
                }
                else {
                    Toast.makeText(context, lang_chung.lg_loi_internet, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    // NHAN DOI DAU NHAY DON DE CHUOI AN TOAN TRONG CAU SQL
    private static String Chuoi_Sql(String gia_tri) {
        // Example: a'b becomes a''b. Null stays null, and string concatenation then puts the text
        // null between the quotes in the SQL.
        return gia_tri == null ? null : gia_tri.replace("'", "''");
    }

    // ===========================================================================================
    // XOA NHAC NHO TU DATABASE SEVER
    // ===========================================================================================
    private void Xoa_Nhac_Nho_Server(final String BY_Ma_Nhan_Vien, final String thanh_cong, final String that_bai) {

        // The app's one request queue (Server.Hang_Doi) carries it.
        RequestQueue requestQueue = Server.Hang_Doi(getApplicationContext());

        // The endpoint URL comes from Server, and the request is sent as a form POST.
        String duongdan = Server.duong_dan_xoa_nhac_nho;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, duongdan,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Only the Ket_Qua field is read. "OK" gives the success toast and any
                        // other value gives the failure toast; for example, {"Ket_Qua":"OK"}
                        // succeeds.
                        if (response != null) {
                            try {

                                JSONObject jsonObject = new JSONObject(response);

                                String Ket_Qua = jsonObject.getString("Ket_Qua");

                                if (Ket_Qua.equals("OK")) {
                                    Toast.makeText(context, thanh_cong, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, that_bai, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks Ket_Qua, only logs the
                                // stack trace, and no toast appears.
                                e.printStackTrace();
                            }
                        }

                    }


                }, new Response.ErrorListener() {
            // Network or server errors show the failure toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, that_bai, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body; the single form field
                // carries the user code.
                Map<String, String> param = new HashMap<>();

                param.put("POST_Ma_Nhan_Vien", BY_Ma_Nhan_Vien);

                return param;
            }
        };

        // The call returns at once; the response or error callback runs later on the main thread.
        requestQueue.add(stringRequest);
    }

    // ===========================================================================================
    // THONG TIN DONG BO
    // ===========================================================================================
    private void Lay_Thong_Tin_Dong_Bo(String BY_Ma_Nhan_Vien) {

        // The pattern gives the abbreviated weekday, day/month/year and 24-hour time, in the
        // device locale.
        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("E, dd/MM/yyyy HH:mm", Locale.getDefault());

        Cursor dataDongBo = DatabaseHelper.Truy_Van_Database(Activity_Cai_Dat_Dong_Bo.this).LayDuLieu("SELECT * FROM `byanddong_bo` WHERE `nguoi_nhan` = '"+Chuoi_Sql(BY_Ma_Nhan_Vien)+"'");

        // Both columns are read as epoch milliseconds, and format turns each long into a Date.
        // With no matching row both fields keep their earlier text; with several rows the last one
        // wins.
        while (dataDongBo.moveToNext()) {

            /* DONG BO LAN CUOI */
            long Cap_Nhat_Lan_Cuoi = dataDongBo.getLong(dataDongBo.getColumnIndex("cap_nhat_lan_cuoi"));

            txt_Time_Dong_Bo_Lan_Cuoi.setText(TIME_FORMAT.format(Cap_Nhat_Lan_Cuoi));


            /* DONG BO LAN TIEP THEO */
            long Cap_Nhat_Tiep_Theo = dataDongBo.getLong(dataDongBo.getColumnIndex("cap_nhat_tiep_theo"));
            txt_Time_Dong_Bo_Tiep_Theo.setText(TIME_FORMAT.format(Cap_Nhat_Tiep_Theo));
        }
        dataDongBo.close();
    }


    // ===========================================================================================
    // FUNCTION TRO LAI TRANG TRUOC
    // ===========================================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes this screen, and the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads lang_nhac_nho's static strings, so it must run after the language calls in onCreate
     * and after Anh_Xa has set the views.
     */
    private void Set_Ngon_Ngu_Dong_Bo() {

        txt_lbl_Dong_Bo_Lan_Cuoi.setText(lang_nhac_nho.dong_bo_lan_cuoi);

        txt_lbl_Dong_Bo_Tiep_Theo.setText(lang_nhac_nho.dong_bo_tiep_theo);

        txt_lbl_So_Thiet_Bi.setText(lang_nhac_nho.so_thiet_bi_dong_bo);

        txt_Dong_Bo_Ngay.setText(lang_nhac_nho.dong_bo_ngay);

        txt_Dong_Bo_Thiet_Bi.setText(lang_nhac_nho.dong_bo_thiet_bi);

        txt_Dong_Bo_Sau.setText(lang_nhac_nho.dong_bo_sau);

        txt_phut.setText(lang_nhac_nho.phut);

        txt_Tat_Dong_Bo.setText(lang_nhac_nho.dong_bo_nhac_nho);

        txt_Xoa_Nhac_Nho_Thiet_Bi.setText(lang_nhac_nho.xoa_tat_ca_nhac_nho_thiet_bi);

        txt_Xoa_Nhac_Nho_Sever.setText(lang_nhac_nho.xoa_tat_ca_nhac_nho_server);

    }


    // ===========================================================================================
    // FUNCTION DUNG DE ANH XA VIEW
    // ===========================================================================================
    private void Anh_Xa() {

        // Set first, because the listeners, database calls and toasts in onCreate all use this
        // field.
        context = this;

        txt_lbl_Dong_Bo_Lan_Cuoi = findViewById(R.id.TextView_lbl_Dong_Bo_Lan_Cuoi);
        txt_Time_Dong_Bo_Lan_Cuoi = findViewById(R.id.TextView_Time_Dong_Bo_Lan_Cuoi);
        txt_lbl_Dong_Bo_Tiep_Theo = findViewById(R.id.TextView_lbl_Dong_Bo_Tiep_Theo);
        txt_Time_Dong_Bo_Tiep_Theo = findViewById(R.id.TextView_Time_Dong_Bo_Tiep_Theo);
        txt_lbl_So_Thiet_Bi = findViewById(R.id.TextView_lbl_So_Thiet_Bi);
        txt_Time_So_Thiet_Bi = findViewById(R.id.TextView_Time_So_Thiet_Bi);

        txt_Dong_Bo_Ngay = findViewById(R.id.TextView_Dong_Bo_Ngay);
        img_Dong_Bo_Ngay = findViewById(R.id.ImageView_Dong_Bo_Ngay);

        txt_Dong_Bo_Sau = findViewById(R.id.TextView_Dong_Bo_Sau);
        txt_phut = findViewById(R.id.TextView_phut);

        txt_Tat_Dong_Bo = findViewById(R.id.TextView_Tat_Dong_Bo);
        img_Tat_Dong_Bo = findViewById(R.id.ImageView_Tat_Dong_Bo);
        txt_Dong_Bo_Thiet_Bi = findViewById(R.id.TextView_Dong_Bo_Thiet_Bi);
        img_Dong_Bo_Thiet_Bi = findViewById(R.id.ImageView_Dong_Bo_Thiet_Bi);
        txt_Xoa_Nhac_Nho_Thiet_Bi = findViewById(R.id.TextView_Xoa_Nhac_Nho_Thiet_Bi);
        img_Xoa_Nhac_Nho_Thiet_Bi = findViewById(R.id.ImageView_Xoa_Nhac_Nho_Thiet_Bi);
        txt_Xoa_Nhac_Nho_Sever = findViewById(R.id.TextView_Xoa_Nhac_Nho_Sever);
        img_Xoa_Nhac_Nho_Sever = findViewById(R.id.ImageView_Xoa_Nhac_Nho_Sever);

        /* LINEAR LAYOUT*/
        LL_dong_bo_ngay = findViewById(R.id.LL_dong_bo_ngay);
        LL_dong_bo_thiet_bi = findViewById(R.id.LL_dong_bo_thiet_bi);
        LL_tat_dong_bo = findViewById(R.id.LL_tat_dong_bo);
        LL_xoa_nhac_nho_thiet_bi = findViewById(R.id.LL_xoa_nhac_nho_thiet_bi);
        LL_xoa_nhac_nho_server = findViewById(R.id.LL_xoa_nhac_nho_server);

        LL_Thong_Tin_Dong_Bo = findViewById(R.id.LL_Thong_Tin_Dong_Bo);
        LL_Dong_Bo_Sau = findViewById(R.id.LL_Dong_Bo_Sau);


        // The interval field and its confirm icon; onCreate adds a text watcher and a click
        // listener to them.
        edt_dong_bo_sau = findViewById(R.id.EditText_phut);
        img_xac_nhan = findViewById(R.id.ImageView_Xac_Nhan);

        // The sync switch; its click listener in onCreate stores the on/off value and shows or
        // hides the two panels.
        bat_tat_dong_bo =  findViewById(R.id.switch_Bat_tat);
    }
}
