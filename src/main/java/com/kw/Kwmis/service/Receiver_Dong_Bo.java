/*
 * Keeps an employee's reminders in step with a server. An AlarmManager alarm re-delivers a
 * broadcast to this receiver, and each run, or a call to Dong_Bo_Ngay, reads the interval from
 * byanddong_bo and works out the next run, moved to 7:00 the next day if it falls after 19:00. It
 * schedules that alarm first, then queues a pull and a push on the shared Volley queue and records
 * the times back in byanddong_bo. Pulled reminders with no local copy are inserted and scheduled;
 * pushed ones get their server id written back, or are deleted when the server says so. The two
 * replies arrive asynchronously, in no fixed order.
 */
package com.kw.Kwmis.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ngon_ngu.lang_nhac_nho;
import com.kw.Kwmis.ui.Activity_Nhac_Nho;
import com.kw.Kwmis.ui.AlarmLandingPageActivity;
import com.kw.Kwmis.ultil.Server;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the sync alarm broadcast. Every other member is static, so other code can call them
 * directly. They share state only through the SQLite tables and the Volley queue.
 */
public class Receiver_Dong_Bo extends BroadcastReceiver {
    /**
     * Alarm entry point. It takes the employee id and language as elements 0 and 1 of the array
     * from Lay_Thong_Tin_Nhan_Vien. The literal "Da_Dang_Xuat" in place of an id marks a
     * logged-out user; then nothing is scheduled, and the alarm chain stops until Dat_Bao_Thuc or
     * Dong_Bo_Ngay is called again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //LẤY MÃ NHÂN VIÊN
        String[] nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(context);
        String BY_Ma_Nhan_Vien = nhan_Vien[0];
        String BY_Ngon_Ngu = nhan_Vien[1];

        //kiểm xem đăng xuất chưa
        if(!BY_Ma_Nhan_Vien.equals("Da_Dang_Xuat")) {
            //Lấy dữ liệu trong bảng database #byanddong_bo
            Cursor dataDongBo = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM `byanddong_bo` WHERE `nguoi_nhan` = '" + BY_Ma_Nhan_Vien + "'");
            long thoi_gian_dong_bo_tiep_theo = 0;
            long thoi_gian_moi_lan_dong_bo = 60000;
            // If several rows match, the last one read wins. With no row the defaults stay: next
            // time 0 and a one-minute interval. thoi_gian_dong_bo is in minutes, so a stored 15
            // becomes 900000 ms.
            while (dataDongBo.moveToNext()) {
                thoi_gian_dong_bo_tiep_theo = dataDongBo.getLong(dataDongBo.getColumnIndex("cap_nhat_tiep_theo"));
                thoi_gian_moi_lan_dong_bo = dataDongBo.getLong(dataDongBo.getColumnIndex("thoi_gian_dong_bo")) * 60000;
            }
            dataDongBo.close();
            // Clamps the interval to at least one minute, so a stored 0 or negative value cannot
            // schedule an alarm at or before now.
            if(thoi_gian_moi_lan_dong_bo < 60000){thoi_gian_moi_lan_dong_bo = 60000;}
            //Gán thời gian đồng bộ tiếp theo nếu database lưu < thời gian hiện tại
            if (thoi_gian_dong_bo_tiep_theo < System.currentTimeMillis()) {
                // A stored next time still in the future is kept as is. One in the past, or 0 when
                // no row exists, becomes now plus the interval. Example: now 10:30:00, interval 15
                // minutes, stored 10:29 gives 10:45:00.
                thoi_gian_dong_bo_tiep_theo = System.currentTimeMillis() + thoi_gian_moi_lan_dong_bo;
            }

            //nếu đồng bộ tiếp theo > 19h thì đồng bộ lúc 7h sáng ngày mai
            Calendar ket_thuc_ngay = Calendar.getInstance();
            // Only hour and minute are set, so seconds and milliseconds keep the current clock
            // values. The cutoff is 19:00 plus the seconds the clock shows now, and the same holds
            // for 7:00 tomorrow.
            ket_thuc_ngay.set(Calendar.HOUR_OF_DAY, 19);
            ket_thuc_ngay.set(Calendar.MINUTE, 0);
            long int_ket_thuc_ngay = ket_thuc_ngay.getTimeInMillis();
            Calendar bat_dau_ngay = Calendar.getInstance();
            bat_dau_ngay.add(Calendar.DAY_OF_MONTH, 1);
            bat_dau_ngay.set(Calendar.HOUR_OF_DAY, 7);
            bat_dau_ngay.set(Calendar.MINUTE, 0);
            long int_bat_dau_ngay = bat_dau_ngay.getTimeInMillis();
            // Example: at 18:50 with a 15-minute interval, the next time 19:05 is past the cutoff,
            // so the run moves to 7:00 the next day. A run at 03:00 gives 03:15, which is before
            // 19:00 and stays.
            if(thoi_gian_dong_bo_tiep_theo > int_ket_thuc_ngay){thoi_gian_dong_bo_tiep_theo = int_bat_dau_ngay;}

            //Đặt lệnh đồng bộ bằng alarm và tiến hành đồng bộ
            Dat_Bao_Thuc(context, BY_Ma_Nhan_Vien, thoi_gian_dong_bo_tiep_theo);
            // The alarm is scheduled before the requests are queued, so the chain continues even
            // when the network calls fail. Both requests are asynchronous, and this method returns
            // before either reply. "Chay_Ngam" keeps the replies silent: no toast and no screen
            // launch.
            nhan_du_lieu_nhac_nho(context, BY_Ma_Nhan_Vien, BY_Ngon_Ngu, "Chay_Ngam");
            gui_du_lieu_nhac_nho(context, BY_Ma_Nhan_Vien, BY_Ngon_Ngu, "Chay_Ngam");

            //Lưu vào database thời gian đồng bộ
            luu_thong_tin_dong_bo(context, BY_Ma_Nhan_Vien, thoi_gian_dong_bo_tiep_theo);
        }else{
            Log.i("BY Thong Bao",
                    "B\u1ea1n \u0111\u00e3 \u0111\u0103ng xu\u1ea5t n\u00ean kh\u00f4ng th\u1ec3 \u0111\u1ed3ng b\u1ed9 nh\u1eafc nh\u1edf");
        }
    }

    /**
     * Sync on demand. trang_thai 0 means a user-started sync that shows toasts and reopens
     * Activity_Nhac_Nho on success; any other value runs silently like the alarm. Unlike
     * onReceive, it ignores the stored next time and always restarts the schedule from now plus
     * the interval. It replaces any pending sync alarm, because Dat_Bao_Thuc reuses the same
     * PendingIntent.
     */
    public static void Dong_Bo_Ngay(Context context, long trang_thai) {
        //Lấy mã nhân viên
        String[] nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(context);
        String BY_Ma_Nhan_Vien = nhan_Vien[0];
        String BY_Ngon_Ngu = nhan_Vien[1];
        String Hanh_Dong = trang_thai == 0 ? "Dong_Bo_Ngay" : "Chay_Ngam";

        //Lấy khoảng thời gian giữa các lần đồng bộ (phút) trong bảng database #byanddong_bo
        Cursor dataDongBo = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM `byanddong_bo` WHERE `nguoi_nhan` = '" + BY_Ma_Nhan_Vien + "'");
        long thoi_gian_moi_lan_dong_bo = 60000;//1 phút
        while (dataDongBo.moveToNext()) {
            thoi_gian_moi_lan_dong_bo = dataDongBo.getLong(dataDongBo.getColumnIndex("thoi_gian_dong_bo")) * 60000;
        }
        dataDongBo.close();
        if(thoi_gian_moi_lan_dong_bo < 60000){thoi_gian_moi_lan_dong_bo = 60000;}


        //Gán thời gian đồng bộ tiếp theo
        long thoi_gian_dong_bo_tiep_theo = System.currentTimeMillis() + thoi_gian_moi_lan_dong_bo;
        //nếu đồng bộ tiếp theo > 19h thì đồng bộ lúc 7h sáng ngày mai
        Calendar ket_thuc_ngay = Calendar.getInstance();
        ket_thuc_ngay.set(Calendar.HOUR_OF_DAY, 19);
        ket_thuc_ngay.set(Calendar.MINUTE, 0);
        long int_ket_thuc_ngay = ket_thuc_ngay.getTimeInMillis();
        Calendar bat_dau_ngay = Calendar.getInstance();
        bat_dau_ngay.add(Calendar.DAY_OF_MONTH, 1);
        bat_dau_ngay.set(Calendar.HOUR_OF_DAY, 7);
        bat_dau_ngay.set(Calendar.MINUTE, 0);
        long int_bat_dau_ngay = bat_dau_ngay.getTimeInMillis();
        // Same evening cutoff as in onReceive: a result after 19:00 today becomes 7:00 tomorrow.
        if(thoi_gian_dong_bo_tiep_theo > int_ket_thuc_ngay){thoi_gian_dong_bo_tiep_theo = int_bat_dau_ngay;}

        //Đặt lệnh đồng bộ bằng alarm và tiến hành đồng bộ
        Dat_Bao_Thuc(context, BY_Ma_Nhan_Vien, thoi_gian_dong_bo_tiep_theo);
        // Pull and push both get Hanh_Dong, so a user-started sync can show up to two result
        // toasts, one from each reply, besides the "syncing" toast below.
        nhan_du_lieu_nhac_nho(context, BY_Ma_Nhan_Vien, BY_Ngon_Ngu, Hanh_Dong);
        gui_du_lieu_nhac_nho(context, BY_Ma_Nhan_Vien, BY_Ngon_Ngu, Hanh_Dong);

        //Lưu vào database thời gian đồng bộ
        luu_thong_tin_dong_bo(context, BY_Ma_Nhan_Vien, thoi_gian_dong_bo_tiep_theo);

        //lấy ngôn ngữ
        if(Hanh_Dong.equals("Dong_Bo_Ngay")) {
            // tieu_de_nhac_nho is called with the language before the static text fields of
            // lang_nhac_nho are read. This toast shows right away, before any reply arrives.
            lang_nhac_nho lg_nhac_nho = new lang_nhac_nho();
            lg_nhac_nho.tieu_de_nhac_nho(BY_Ngon_Ngu);  //ngôn ngữ
            Toast.makeText(context, lang_nhac_nho.dang_dong_bo + "...",  Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes now as the last-update time and the given next time into the employee's byanddong_bo
     * row. A next time of 0 is stored as now plus one minute. The statement is an UPDATE, so if
     * the employee has no row, nothing is written.
     */
    public static void  luu_thong_tin_dong_bo(Context context, String Ma_Nhan_Vien, long thoi_gian_dong_bo_tiep_theo){
        //Lưu vào database thời gian cập nhật lần cuối và thời gian cập nhật tiếp theo
        long thoi_gian_luu = thoi_gian_dong_bo_tiep_theo == 0 ? System.currentTimeMillis() + 60000 : thoi_gian_dong_bo_tiep_theo;
        String sql_cap_nhat_dong_bo = "UPDATE `byanddong_bo` SET `cap_nhat_lan_cuoi` = '" + System.currentTimeMillis() + "', `cap_nhat_tiep_theo` = '" + thoi_gian_luu + "' WHERE `nguoi_nhan`='" + Ma_Nhan_Vien + "'";
        DatabaseHelper.Truy_Van_Database(context).TruyVanDuLieu(sql_cap_nhat_dong_bo);
    }

    //GỬI DỮ LIỆU NHẮC NHỜ LÊN MÁY CHỦ
    private static void gui_du_lieu_nhac_nho (Context context, String Ma_Nhan_Vien, String Ngon_Ngu, String Hanh_Dong){
        //lấy dữ liệu nhắc nhờ trong SQLITE NHÂN VIÊN
        Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT * FROM byandnhac_nho WHERE nguoinhan='" + Ma_Nhan_Vien + "'");
        // One POST is queued per local reminder row of the employee, on every sync. Rows are not
        // filtered by id_web, so rows that already have a server id are sent again, carrying that
        // id.
        while (dataBaoThuc.moveToNext()) {
            long id = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("_id"));
            long time = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("time"));
            String label = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("label"));
            String noi_dung = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("noi_dung"));
            String trang_thai = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("trang_thai"));
            String duong_dan = dataBaoThuc.getString(dataBaoThuc.getColumnIndex("duong_dan_web"));
            long id_web = dataBaoThuc.getLong(dataBaoThuc.getColumnIndex("id_web"));
            int mon = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("mon"));
            int tues = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("tues"));
            int wed = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("wed"));
            int thurs = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("thurs"));
            int fri = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("fri"));
            int sat = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("sat"));
            int sun = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("sun"));
            // Local times are in ms and the server takes seconds; integer division drops the
            // remainder, e.g. 1700000000500 becomes 1700000000. The pull multiplies by 1000 again.
            // Only the first row's reply shows the toast and reopens the screen, once per sync.
            gui_du_lieu_nhac_nho_xu_ly(context, id, Ma_Nhan_Vien, Ngon_Ngu, time / 1000, label, noi_dung, trang_thai, duong_dan, id_web,mon, tues, wed, thurs, fri, sat, sun, dataBaoThuc.isFirst() ? Hanh_Dong : "Chay_Ngam");
        }
        dataBaoThuc.close();
    }

    /**
     * Sends one reminder in its own POST on the app's one RequestQueue. id is the local _id, used to write
     * back the server id and to delete the row. id_web is the server id, 0 if never sent.
     */
    private static void gui_du_lieu_nhac_nho_xu_ly (final Context context, final long id, final String nguoi_nhan,
    final String Ngon_Ngu, final long time, final String label, final String noi_dung, final String trang_thai, final String duong_dan,final long id_web,final int mon, final int tues, final int wed, final int thurs, final int fri, final int sat, final int sun, String Hanh_Dong) {

        //Gửi dữ liệu nhắc nhở của nhân viên lên máy chủ
        RequestQueue requestQueue = Server.Hang_Doi(context);
        String duongdan = Server.duong_dan_gui_du_lieu_nhac_nho;
        StringRequest str_gui_dl_dong_bo = new StringRequest(Request.Method.POST, duongdan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply must be a JSON array whose items carry a server id and a
                        // delete result for this one reminder. A parse error or missing key throws
                        // JSONException, which stops the remaining items and is only printed.
                        if (response != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int ID_web_moi = jsonObject.getInt("ID_Web_Moi");
                                    String Ket_qua_xoa = jsonObject.getString("Ket_Qua_Xoa");

                                    //cập nhật id web mới
                                    if(id_web == 0){
                                        DatabaseHelper.Truy_Van_Database(context).TruyVanDuLieu("UPDATE byandnhac_nho SET id_web = '" + ID_web_moi + "' WHERE _id='" + id + "'");
                                    }

                                    //lang
                                    if(Hanh_Dong.equals("Dong_Bo_Ngay")) {
                                        // Ket_Qua_Truy_Van is read only for a user-started sync,
                                        // so items of a silent run may lack it without throwing.
                                        String Ket_qua_truy_van = jsonObject.getString("Ket_Qua_Truy_Van");

                                        //ngôn ngữ
                                        lang_nhac_nho lg_nhac_nho = new lang_nhac_nho();
                                        lg_nhac_nho.tieu_de_nhac_nho(Ngon_Ngu);  //ngôn ngữ

                                        //thông báo kết quả tryy vấn
                                        if (Ket_qua_truy_van.equals("OK")) {
                                            Toast.makeText(context, lang_nhac_nho.dong_bo_thanh_cong, Toast.LENGTH_SHORT).show();

                                            //load lại trang máy
                                            Intent intent_dong_bo_ngay = new Intent(context, Activity_Nhac_Nho.class);
                                            // FLAG_ACTIVITY_NEW_TASK is needed because context may
                                            // be a non-activity context, such as the one a
                                            // receiver gets.
                                            intent_dong_bo_ngay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent_dong_bo_ngay);
                                        } else {
                                            Toast.makeText(context, lang_nhac_nho.dong_bo_that_bai,  Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    //xóa dữ liệu sqllite
                                    if (Ket_qua_xoa.equals("OK")) {
                                        // The delete runs after the id write-back, so a row that
                                        // is both updated and marked for deletion ends up deleted.
                                        DatabaseHelper.Truy_Van_Database(context).TruyVanDuLieu("DELETE FROM byandnhac_nho WHERE _id='" + id + "'");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and server errors are ignored. The local row keeps its state and is sent
            // again on the next sync.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<>();
                // The key id_sqllite carries the server id id_web, not the local _id, and is 0 for
                // a reminder never sent. time is in seconds here, and days go as their stored
                // integer values.
                param.put("id_sqllite", String.valueOf(id_web));
                param.put("nguoi_nhan", nguoi_nhan);
                param.put("time", String.valueOf(time));
                param.put("label", label);
                param.put("noi_dung", noi_dung);
                param.put("trang_thai", trang_thai);
                param.put("duong_dan", duong_dan);
                param.put("mon", String.valueOf(mon));
                param.put("tues", String.valueOf(tues));
                param.put("wed", String.valueOf(wed));
                param.put("thurs", String.valueOf(thurs));
                param.put("fri", String.valueOf(fri));
                param.put("sat", String.valueOf(sat));
                param.put("sun", String.valueOf(sun));
                return param;
            }
        };
        // The request is only queued here; the listener runs when Volley delivers the reply.
        requestQueue.add(str_gui_dl_dong_bo);
    }

    //NHẬN NHẮC NHỜ VỀ
    public static void nhan_du_lieu_nhac_nho(final Context context, final String nguoi_nhan, final String ngon_ngu, final String Hanh_Dong){

        //pull dữ liệu về
        RequestQueue requestQueue = Server.Hang_Doi(context);
        // Asks the server for the employee's reminders, sending only POST_Ma_Nhan_Vien. The reply
        // is a JSON array with one object per reminder.
        String duongdan = Server.duong_dan_nhan_du_lieu_nhac_nho;
        StringRequest str_nhan_dl_dong_bo = new StringRequest(Request.Method.POST, duongdan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response != null){
                            try {
                                JSONArray jsonArray = new JSONArray(response);
                                for(int i = 0; i < jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // The server sends seconds. Multiplying by 1000 gives the
                                    // milliseconds stored locally, e.g. 1700000000 becomes
                                    // 1700000000000.
                                    long time = jsonObject.getLong("thoi_gian") * 1000;
                                    String label = jsonObject.getString("tieu_de");
                                    String noi_dung = jsonObject.getString("noi_dung");
                                    String duong_dan = jsonObject.getString("url");
                                    // The server id is read with getInt and then widened to long.
                                    long id_mysql_web = jsonObject.getInt("id");
                                    String trang_thai = jsonObject.getString("trang_thai");

                                    // A day is on only when its field is exactly 1; any other
                                    // number is off. Each field maps to the day variable on its
                                    // line, from thu_hai to mon through chu_nhat to sun.
                                    boolean mon = jsonObject.getInt("thu_hai") == 1;
                                    boolean tues = jsonObject.getInt("thu_ba") == 1;
                                    boolean wed = jsonObject.getInt("thu_tu") == 1;
                                    boolean thurs = jsonObject.getInt("thu_nam") == 1;
                                    boolean fri = jsonObject.getInt("thu_sau") == 1;
                                    boolean sat = jsonObject.getInt("thu_bay") == 1;
                                    boolean sun = jsonObject.getInt("chu_nhat") == 1;

                                    //lang
                                    // Only the first item shows the toast and reopens the screen.
                                    if(Hanh_Dong.equals("Dong_Bo_Ngay") && i == 0) {
                                        // Ket_Qua_Truy_Van is required only on the first item of a
                                        // user-started sync. With an empty array, no result toast
                                        // shows.
                                        String Ket_qua_truy_van = jsonObject.getString("Ket_Qua_Truy_Van");

                                        //ngôn ngữ
                                        lang_nhac_nho lg_nhac_nho = new lang_nhac_nho();
                                        lg_nhac_nho.tieu_de_nhac_nho(ngon_ngu);  //ngôn ngữ

                                        //thông báo kết quả tryy vấn
                                        if (Ket_qua_truy_van.equals("OK")) {
                                            Toast.makeText(context, lang_nhac_nho.dong_bo_thanh_cong, Toast.LENGTH_SHORT).show();
                                            //load lại trang máy
                                            Intent intent_dong_bo_ngay = new Intent(context, Activity_Nhac_Nho.class);
                                            intent_dong_bo_ngay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent_dong_bo_ngay);
                                        } else {
                                            Toast.makeText(context, lang_nhac_nho.dong_bo_that_bai,  Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // Matches by server id across all local rows, not only this
                                    // employee's. If several match, the last _id read wins; 0
                                    // means no local copy.
                                    long id_sqllite_web = 0;
                                    //kiềm tra nhắc nhờ vừa đồng bộ về có trong database chưa
                                    Cursor dataBaoThuc = DatabaseHelper.Truy_Van_Database(context).LayDuLieu("SELECT _id FROM byandnhac_nho WHERE `id_web` ='" + id_mysql_web + "' ");
                                    while (dataBaoThuc.moveToNext()) {
                                        id_sqllite_web = dataBaoThuc.getInt(dataBaoThuc.getColumnIndex("_id"));
                                    }
                                    dataBaoThuc.close();

                                    // Only reminders without a local copy are inserted. Existing
                                    // local copies are left unchanged, even if the server's fields
                                    // differ.
                                    if(id_sqllite_web == 0){
                                        // Local id 0 and an empty day array are passed in; days 1
                                        // to 7, Monday to Sunday, are then set one by one.
                                        Alarm alarm = new Alarm(0, nguoi_nhan, time, label, noi_dung, trang_thai, duong_dan, id_mysql_web, new int[]{});
                                        alarm.setDay(1, mon);
                                        alarm.setDay(2, tues);
                                        alarm.setDay(3, wed);
                                        alarm.setDay(4, thurs);
                                        alarm.setDay(5, fri);
                                        alarm.setDay(6, sat);
                                        alarm.setDay(7, sun);
                                        DatabaseHelper.Truy_Van_Database(context).SQL_Them_Bao_Thuc(alarm);
                                        // Only reminders with status "bat" get an OS alarm here;
                                        // the others are stored without one.
                                        if (trang_thai.equals("bat")) {
                                            AlarmReceiver.Dat_Bao_Thuc(context, alarm, 0);
                                        }
                                    }
                                }
                                // Runs once, after all items are processed. A JSONException
                                // anywhere skips it along with the remaining items, and the empty
                                // catch leaves no trace.
                                LoadAlarmsService.Goi_Dich_Vu_Bao_Thuc(context);
                            } catch (JSONException e) { }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<>();
                param.put("POST_Ma_Nhan_Vien", nguoi_nhan);
                return param;
            }
        };
        requestQueue.add(str_nhan_dl_dong_bo);
    }

    //Đặt báo thức đồng bộ
    public static void Dat_Bao_Thuc(Context context, String BY_Ma_Nhan_Vien, long thoi_gian_dong_bo) {
        // create an intent for this receiver to be called
        Intent intent = new Intent(context, Receiver_Dong_Bo.class);

        //PendingIntent for the alarm trigger
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(BY_Ma_Nhan_Vien), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The request code is the employee id parsed as an int, so the id must be numeric or
        // parseInt throws NumberFormatException. The same intent and request code yield the same
        // PendingIntent, so each call replaces the previously scheduled sync rather than adding
        // one.
        Gui_Dich_Vu_Bao_Thuc.with(context).Lich_Trinh(thoi_gian_dong_bo, pendingIntent);
    }

    //Huy Alarm dong bo
    public static void Huy_Bao_Thuc(Context context, String BY_Ma_Nhan_Vien) {
        // create an intent for this receiver to be called
        Intent intent = new Intent(context, Receiver_Dong_Bo.class);
        // Built exactly like the one in Dat_Bao_Thuc (same class, request code and flag), so it
        // matches, and cancel removes the pending sync alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, Integer.parseInt(BY_Ma_Nhan_Vien), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pIntent);
    }

    /**
     * Show intent for the alarm-clock entry: the system opens AlarmLandingPageActivity when the
     * user taps the upcoming alarm in its UI. Request code 0 is shared, so FLAG_UPDATE_CURRENT
     * keeps a single PendingIntent.
     */
    private static PendingIntent Mo_Trang_Khi_Co_Bao_Thuc(Context context) {
        return PendingIntent.getActivity(
                context,
                0,
                AlarmLandingPageActivity.launchIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Facade for Android framework's AlarmManager.
     */
    private static class Gui_Dich_Vu_Bao_Thuc {

        /**
         * Both fields are set once by with and never changed. context is needed later to build the
         * show intent.
         */
        @NonNull
        private final AlarmManager alarmManager;
        @NonNull
        private final Context context;

        private Gui_Dich_Vu_Bao_Thuc(@NonNull AlarmManager alarmManager, @NonNull Context context) {
            this.alarmManager = alarmManager;
            this.context = context;
        }

        /**
         * Fetches the system AlarmManager and fails fast with IllegalStateException when the
         * service is unavailable, so Lich_Trinh never sees a null manager.
         */
        static Gui_Dich_Vu_Bao_Thuc with(Context context) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager == null) {
                throw new IllegalStateException("AlarmManager is null");
            }
            return new Gui_Dich_Vu_Bao_Thuc(alarmManager, context);
        }

        /**
         * Schedules pendingIntent at an absolute wall-clock time in milliseconds, with the method
         * chosen by API level.
         */
        void Lich_Trinh(long thoi_gian_dong_bo, PendingIntent pendingIntent) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // 22+
                // setAlarmClock fires at the exact time even when the device is idle, and the
                // system shows it as the next alarm clock. The check is greater than LOLLIPOP, so
                // API 21 itself takes the setExact branch.
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(thoi_gian_dong_bo, Mo_Trang_Khi_Co_Bao_Thuc(context)), pendingIntent);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 19-21
                // API 19 to 21 use setExact, so the sync is not batched with other alarms.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, thoi_gian_dong_bo, pendingIntent);

            } else { // 18-
                // Below API 19, set fires at the set time.
                alarmManager.set(AlarmManager.RTC_WAKEUP, thoi_gian_dong_bo, pendingIntent);
            }
        }
    }
}
