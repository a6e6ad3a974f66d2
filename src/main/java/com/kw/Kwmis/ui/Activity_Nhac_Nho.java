/*
 * Shows the user's reminder list. The list is filled by a local broadcast from LoadAlarmsService,
 * which onResume requests each time the screen comes to the front. onCreate adds per-user settings
 * and sync rows to the local database, picks the action bar title from the "Dang_Xem" extra, and
 * schedules a sync when the stored flag is "Co". Menu items store a view filter and relaunch this
 * activity, run an immediate sync, or, after confirmation, cancel and delete every local reminder
 * and then sync again. Static helpers read the session user and language, cancel reminders whose
 * status is 'bat', and build an intent to this list or to MainActivity.
 */
package com.kw.Kwmis.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.kw.Kwmis.R;
import com.kw.Kwmis.activity.MainActivity;
import com.kw.Kwmis.adapter.Nhac_Nho_Adapter;
import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ngon_ngu.lang_chung;
import com.kw.Kwmis.ngon_ngu.lang_nhac_nho;
import com.kw.Kwmis.service.AlarmReceiver;
import com.kw.Kwmis.service.LoadAlarmsService;
import com.kw.Kwmis.service.Receiver_Dong_Bo;
import com.kw.Kwmis.ultil.Kiem_tra_Internet;
import com.kw.Kwmis.ultil.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity_Nhac_Nho extends AppCompatActivity {

    /**
     * Set to this activity in onCreate; the item-click listener, the button listener and the
     * dialog listener all use it.
     */
    Context context;
    /**
     * View filter taken from the "Dang_Xem" extra; it stays empty when the extra is absent, which
     * selects the default title.
     */
    String dang_xem = "";

    lang_chung lg_chung;
    lang_nhac_nho lg_nhac_nho;
    ArrayList<Integer> arrayHinh;
    CoordinatorLayout bgHinhNen;

    ListView ListView_Nhac_Nho;
    /**
     * The adapter is built on this same list object, so the receiver refills it in place rather
     * than replacing the reference.
     */
    ArrayList<Alarm> Mang_Nhac_Nho = new ArrayList<>();
    Nhac_Nho_Adapter Nhac_Nho_Adapter;

    // Nhận danh sách nhắc nhở từ LoadAlarmsService
    private final BroadcastReceiver Nhan_Danh_Sach_Nhac_Nho = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered in onCreate and removed in onDestroy, so it keeps
            // updating the list while the activity is paused; clear then addAll swaps the content,
            // and notify redraws the rows.
            ArrayList<Alarm> alarms = intent.getParcelableArrayListExtra(LoadAlarmsService.ALARMS_EXTRA);
            Mang_Nhac_Nho.clear();
            Mang_Nhac_Nho.addAll(alarms);
            Nhac_Nho_Adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nhac_nho);

        context = this;

        bgHinhNen = findViewById(R.id.bgHinhNen);
        ListView_Nhac_Nho = findViewById(R.id.ListView_nhac_nho);
        Nhac_Nho_Adapter = new Nhac_Nho_Adapter(Mang_Nhac_Nho, this);
        ListView_Nhac_Nho.setAdapter(Nhac_Nho_Adapter);
        // LoadAlarmsService, started from onResume, sends ACTION_COMPLETE with the reminder list
        // that this receiver consumes.
        LocalBroadcastManager.getInstance(this).registerReceiver(Nhan_Danh_Sach_Nhac_Nho, new IntentFilter(LoadAlarmsService.ACTION_COMPLETE));

        // Chạm vào một nhắc nhở để sửa, nút + để thêm
        ListView_Nhac_Nho.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes Mang_Nhac_Nho directly, because the adapter shows that list
                // in the same order.
                Intent intent_sua = AddEditAlarmActivity.Ham_Chuyen_Ve_Trang_Them_Sua_Bao_Thuc(context, AddEditAlarmActivity.SUA_BAO_THUC);
                intent_sua.putExtra(AddEditAlarmActivity.TRUYEN_BAO_THUC, Mang_Nhac_Nho.get(i));
                startActivity(intent_sua);
            }
        });
        findViewById(R.id.Button_them_nhac_nho).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddEditAlarmActivity.Ham_Chuyen_Ve_Trang_Them_Sua_Bao_Thuc(context, AddEditAlarmActivity.THEM_BAO_THUC));
            }
        });

        // Index 0 is the user id, or "Da_Dang_Xuat" when no user is stored; index 1 is the
        // language, or empty.
        String[] nhan_Vien = Lay_Thong_Tin_Nhan_Vien(this);
        String BY_Ma_Nhan_Vien = nhan_Vien[0];
        String BY_Ngon_Ngu = nhan_Vien[1];

        // Escape single quotes before embedding the user id in SQL
        String ma_nhan_vien_sql = BY_Ma_Nhan_Vien.replace("'", "''");

        // Adds a default 'tat_ca' filter row; with OR IGNORE, a row that breaks a table constraint
        // is skipped instead of raising an error, so reopening the screen does not fail.
        String sql_chen_cai_dat = "INSERT OR IGNORE INTO `byandcai_dat`(`nguoi_nhan`, `dang_xem`)VALUES ('"+ma_nhan_vien_sql+"','tat_ca')";
        DatabaseHelper.Truy_Van_Database(this).TruyVanDuLieu(sql_chen_cai_dat);

        // Next sync is one minute ahead: if now is 1,000,000 ms, the stored next time is 1,060,000
        // ms.
        long thoi_gian_dong_bo_tiep_theo = System.currentTimeMillis() + 60000L;
        // Both times are written as the text of epoch milliseconds.
        String sql_chen_dong_bo = "INSERT OR IGNORE INTO `byanddong_bo`(`nguoi_nhan`, `cap_nhat_lan_cuoi`, `cap_nhat_tiep_theo`)VALUES ('"+ma_nhan_vien_sql+"','"+System.currentTimeMillis()+"','"+thoi_gian_dong_bo_tiep_theo+"')";
        DatabaseHelper.Truy_Van_Database(this).TruyVanDuLieu(sql_chen_dong_bo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Ham_Chen_Cai_Dat relaunches this activity with this extra set to "tat_ca", "bat" or
        // "tat".
        String get_dang_xem = getIntent().getStringExtra("Dang_Xem");
        if (get_dang_xem != null)
        {
            dang_xem = get_dang_xem;
        }

        // trang_chinh and chon_ngon_ngu_chung run with the session language before the static
        // title strings below are read.
        lg_nhac_nho = new lang_nhac_nho();
        lg_nhac_nho.trang_chinh(BY_Ngon_Ngu);

        lg_chung = new lang_chung();
        lg_chung.chon_ngon_ngu_chung(BY_Ngon_Ngu);

        // Three known filters map to their own titles; any other value, including the empty
        // default, gets the general reminders title.
        if (dang_xem.equals("tat_ca"))
        {
            getSupportActionBar().setTitle(lang_nhac_nho.tat_ca_nhac_nho);
        }
        else if (dang_xem.equals("bat"))
        {
            getSupportActionBar().setTitle(lang_nhac_nho.nhac_nho_dang_bat);
        }
        else if (dang_xem.equals("tat"))
        {
            getSupportActionBar().setTitle(lang_nhac_nho.nhac_nho_da_tat);
        }
        else
        {
            getSupportActionBar().setTitle(lang_nhac_nho.nhac_nho_cong_viec);
        }

        String dong_bo_hay_khong = null;

        // If several rows match, the loop keeps the value from the last one read.
        Cursor dataDongBo = DatabaseHelper.Truy_Van_Database(this).LayDuLieu("SELECT `tat_dong_bo` FROM `byanddong_bo` WHERE `nguoi_nhan` = '"+ma_nhan_vien_sql+"'");
        while (dataDongBo.moveToNext())
        {
            dong_bo_hay_khong = dataDongBo.getString(dataDongBo.getColumnIndex("tat_dong_bo"));
        }
        dataDongBo.close();

        if (dong_bo_hay_khong.equals("Co"))
        {
            // Passes the raw user id, not the quote-escaped copy, because this call does not build
            // SQL.
            Receiver_Dong_Bo.Dat_Bao_Thuc(this, BY_Ma_Nhan_Vien, System.currentTimeMillis());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the activity returns to the front, so edits made in AddEditAlarmActivity
        // show up on return.
        LoadAlarmsService.Goi_Dich_Vu_Bao_Thuc(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Nhan_Danh_Sach_Nhac_Nho);
        super.onDestroy();
    }

    /**
     * Reads account, password and language from SessionManager and runs the session check with the
     * stored credentials and an empty third argument; returns a two-element array of user id and
     * language.
     */
    public static String[] Lay_Thong_Tin_Nhan_Vien(Context context)
    {
        String BY_Ma_Nhan_Vien = "";
        String BY_Ngon_Ngu = "";
        /* ------------------------------------- */
        /* Lấy dữ liệu đăng nhập của người dùng
        /* ------------------------------------- */

        SessionManager sessionManager = new SessionManager(context);
        HashMap<String, String> user = sessionManager.getUserDetail();
        String mUser = user.get(SessionManager.TAI_KHOAN);
        String mPass = user.get(SessionManager.MAT_KHAU);
        String mLang = user.get(SessionManager.NGON_NGU);

        sessionManager.Kiem_Tra_Session_Dang_Nhap(mUser, mPass, "");

        if (mUser != null)
        {
            BY_Ma_Nhan_Vien = mUser;
        }
        else
        {
            BY_Ma_Nhan_Vien = "Da_Dang_Xuat";
        }

        if (mLang != null)
        {
            BY_Ngon_Ngu = mLang;
        }
        /* ------------------------------------- */

        return new String[]{BY_Ma_Nhan_Vien, BY_Ngon_Ngu};
    }

    /**
     * Rebuilds a full Alarm from each row whose status is 'bat' and hands it to
     * AlarmReceiver.Huy_Bao_Thuc; the database rows themselves are not changed here.
     */
    public static void huy_tat_ca_nhac_nho(Context context) {

        Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM byandnhac_nho WHERE trang_thai='bat'");
        while (dataBaoThuc.moveToNext()) {
            long id = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id"));
            String nguoi_nhan = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("nguoinhan"));
            long time = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("time"));
            String label = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("label"));
            String noi_dung = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("noi_dung"));
            String trang_thai = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("trang_thai"));
            String duong_dan = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("duong_dan_web"));
            long id_web = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("id_web"));
            // A stored 1 marks the day as set, and any other value reads as false; days are passed
            // to setDay as 1 = Monday through 7 = Sunday.
            boolean mon = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("mon")) == 1;
            boolean tues = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("tues")) == 1;
            boolean wed = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("wed")) == 1;
            boolean thurs = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("thurs")) == 1;
            boolean fri = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("fri")) == 1;
            boolean sat = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("sat")) == 1;
            boolean sun = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("sun")) == 1;

            Alarm alarm = new Alarm(id, nguoi_nhan, time, label, noi_dung, trang_thai, duong_dan, id_web);
            alarm.setDay(1, mon);
            alarm.setDay(2, tues);
            alarm.setDay(3, wed);
            alarm.setDay(4, thurs);
            alarm.setDay(5, fri);
            alarm.setDay(6, sat);
            alarm.setDay(7, sun);

            AlarmReceiver.Huy_Bao_Thuc(context, alarm); // đưa vào alarmreceiver
        }
        dataBaoThuc.close();
    }

    /**
     * An empty url opens this list; any other url opens MainActivity with it in
     * "Duong_Dan_Thong_Bao". url must be non-null because equals is called on it.
     */
    public static Intent Mo_Danh_Sach_Cong_Viec(Context context, String url) {

        Intent i;
        if (url.equals("")) {
            i = new Intent(context, Activity_Nhac_Nho.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // xóa các activity trước đó
        } else {
            i = new Intent(context, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // xóa các activity trước đó
            i.putExtra("Duong_Dan_Thong_Bao", url);
        }

        return i;
    }

    /* Menu Trang Chủ */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trang_chu_menu, menu);
        // The titles come from the static lang_nhac_nho fields that onCreate already set.
        Set_Ngon_Ngu_Menu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void Set_Ngon_Ngu_Menu(Menu menu)
    {
        menu.findItem(R.id.action_dang_bat).setTitle(lang_nhac_nho.nhac_nho_dang_bat);
        menu.findItem(R.id.action_da_tat).setTitle(lang_nhac_nho.nhac_nho_da_tat);
        menu.findItem(R.id.action_tat_ca_nhac_nho).setTitle(lang_nhac_nho.tat_ca_nhac_nho);
        menu.findItem(R.id.action_dong_bo_ngay).setTitle(lang_nhac_nho.dong_bo_ngay);
        menu.findItem(R.id.action_dong_bo_thiet_bi).setTitle(lang_nhac_nho.dong_bo_thiet_bi);
        menu.findItem(R.id.action_cai_dat_dong_bo).setTitle(lang_nhac_nho.cai_dat_dong_bo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Separate if blocks rather than else-if, but the ids differ, so at most one branch runs,
        // and super is always called afterwards.
        int id = item.getItemId();

        // Home
        if (id == android.R.id.home) {
            Intent intent_trang_chu = new Intent(this, MainActivity.class);
            startActivity(intent_trang_chu);
        }

        // The three filter items each store their filter and relaunch the list with it, because
        // the action is "Co".
        if (id == R.id.action_tat_ca_nhac_nho) {
            Ham_Chen_Cai_Dat("tat_ca","Co");
        }

        if (id == R.id.action_dang_bat) {
            Ham_Chen_Cai_Dat("bat","Co");
        }

        if (id == R.id.action_da_tat) {
            Ham_Chen_Cai_Dat("tat","Co");
        }

        if (id == R.id.action_dong_bo_ngay) {
            if(Kiem_tra_Internet.haveNetworkConnection(getApplicationContext()))
            {
                Receiver_Dong_Bo.Dong_Bo_Ngay(context, 0);
                // Resets the stored filter to tat_ca without relaunching, because the action is
                // "Khong".
                Ham_Chen_Cai_Dat("tat_ca","Khong");
            }
            else
            {
                Toast.makeText(context, lang_chung.lg_loi_internet, Toast.LENGTH_SHORT).show();
            }

        }

        if (id == R.id.action_dong_bo_thiet_bi) {
            String[] nhan_Vien = Lay_Thong_Tin_Nhan_Vien(context);
            String BY_Ngon_Ngu = nhan_Vien[1];

            lang_nhac_nho lg_nhac_nho = new lang_nhac_nho();
            // Loads the dialog's title, message and button strings in the session language before
            // they are read.
            lg_nhac_nho.tieu_de_nhac_nho(BY_Ngon_Ngu);

            if(Kiem_tra_Internet.haveNetworkConnection(getApplicationContext()))
            {
                AlertDialog.Builder builder_dong_bo_tb = new AlertDialog.Builder(this, R.style.DeleteAlarmDialogTheme);

                builder_dong_bo_tb.setTitle(lang_nhac_nho.xac_nhan_dong_bo_thiet_bi);
                builder_dong_bo_tb.setMessage(lang_nhac_nho.luu_y_xac_nhan);

                builder_dong_bo_tb.setPositiveButton(lang_nhac_nho.co, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // hủy tất cả nhắc nhở
                        Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM byandnhac_nho");
                        // Every local row is removed, not only the active ones: each is cancelled
                        // in AlarmReceiver and then deleted, and the following sync refills the
                        // table.
                        while (dataBaoThuc.moveToNext()) {

                            long id = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id"));

                            // Only the id is filled in; the other fields are null or zero, so
                            // cancel and delete work from the id.
                            Alarm alarm = new Alarm(id, null, 0, null, null, null, null, 0);

                            AlarmReceiver.Huy_Bao_Thuc(context, alarm);

                            //database - xoá tất cả -> sau đó lấy từ web về
                            DatabaseHelper.Truy_Van_Database(context).SQL_Xoa_Bao_Thuc(alarm);
                        }
                        dataBaoThuc.close();

                        // Runs after the cursor is closed, so the sync starts on an empty reminder
                        // table.
                        Receiver_Dong_Bo.Dong_Bo_Ngay(context, 0);

                        Ham_Chen_Cai_Dat("tat_ca","Khong");
                    }
                });

                // A null listener makes "no" just close the dialog.
                builder_dong_bo_tb.setNegativeButton(lang_nhac_nho.khong, null);

                builder_dong_bo_tb.show();
            }
            else
            {
                Toast.makeText(context, lang_chung.lg_loi_internet, Toast.LENGTH_SHORT).show();
            }
        }

        if (id == R.id.action_cai_dat_dong_bo) {
            Intent intent_cai_dat_dong_bo = new Intent(this, Activity_Cai_Dat_Dong_Bo.class);
            startActivity(intent_cai_dat_dong_bo);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the stored filter for the current user, with both values quote-escaped for the SQL
     * literal. Only "Co" starts a new list instance carrying the filter; any other action only
     * updates the row.
     */
    public void Ham_Chen_Cai_Dat(String dang_xem, String hanh_dong)
    {
        String[] nhan_Vien = Lay_Thong_Tin_Nhan_Vien(context);
        String Ma_Nhan_Vien = nhan_Vien[0];

        String sql_cap_nhat_cai_dat = "UPDATE `byandcai_dat` SET `dang_xem` = '"+dang_xem.replace("'", "''")+"' WHERE `nguoi_nhan`='"+Ma_Nhan_Vien.replace("'", "''")+"'";
        DatabaseHelper.Truy_Van_Database(this).TruyVanDuLieu(sql_cap_nhat_cai_dat);

        if (hanh_dong.equals("Co"))
        {
            Intent intent_chua_nhac_nho = new Intent(this, Activity_Nhac_Nho.class);
            intent_chua_nhac_nho.putExtra("Dang_Xem",dang_xem);
            startActivity(intent_chua_nhac_nho);
        }
    }
}
