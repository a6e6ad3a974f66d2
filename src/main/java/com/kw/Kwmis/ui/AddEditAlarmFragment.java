/*
 * Edits one alarm: the alarm and a mode string come in the arguments bundle, onCreateView fills
 * the time picker, text fields, date label and seven day toggles from it, and the save or delete
 * menu items write it back. Two fields tie the steps together: dem_ngay counts the checked day
 * toggles and hides the date label while any is on, and calendar_da_chon holds the picked date
 * used by the date dialog and by save(). save() builds the alarm time, rounds it down to the
 * minute, stores the alarm through DatabaseHelper, schedules it with AlarmReceiver and shows the
 * time left before closing the activity. delete() asks first, then marks, cancels and updates the
 * alarm.
 */
package com.kw.Kwmis.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kw.Kwmis.R;
import com.kw.Kwmis.data.DatabaseHelper;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ngon_ngu.lang_dang_nhap;
import com.kw.Kwmis.ngon_ngu.lang_nhac_nho;
import com.kw.Kwmis.service.AlarmReceiver;
import com.kw.Kwmis.service.LoadAlarmsService;
import com.kw.Kwmis.service.Receiver_Dong_Bo;
import com.kw.Kwmis.util.AlarmUtils;
import com.kw.Kwmis.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class AddEditAlarmFragment extends Fragment {

    private TimePicker mTimePicker;
    private EditText mLabel;
    private TextView mNgay;
    private EditText mNoidung;
    private EditText mUrl;
    private ToggleButton btn_t2,btn_t3,btn_t4,btn_t5,btn_t6,btn_t7,btn_t8;

    /**
     * Number of checked day toggles; while it is above zero the date label is hidden, because the
     * picked date is only used for alarms that isAlarmActive reports as not active.
     */
    private int dem_ngay=0;
    /**
     * Date chosen for the alarm; only its day, month and year are read by save(), and it seeds the
     * date dialog.
     */
    Calendar calendar_da_chon= Calendar.getInstance();

    TextInputLayout In_Tieu_De,In_Noi_Dung,In_Lien_Ket;
    lang_nhac_nho lg_nhac_nho;

    /**
     * Builds the fragment with the alarm under "alarm_extra" and the mode under "trang_thai";
     * save() inserts only when the mode equals "Them_bao_thuc" and updates for any other non-null
     * mode.
     */
    public static AddEditAlarmFragment Truyen_Du_Lieu_Qua_Trang_Xu_Ly_Bao_Thuc(Alarm alarm, String txt_trang_thai_bao_thuc) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("alarm_extra", alarm);
        arguments.putString("trang_thai", txt_trang_thai_bao_thuc);
        AddEditAlarmFragment fragment = new AddEditAlarmFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_edit_alarm, container, false);
        setHasOptionsMenu(true);

        // Reads the alarm from the arguments, so the fragment must be created through the factory
        // above or getArguments() is null.
        Alarm alarm = getAlarm();

        mTimePicker = v.findViewById(R.id.edit_alarm_time_picker);
        mTimePicker.setIs24HourView(true);
        ViewUtils.setTimePickerTime(mTimePicker, alarm.getTime());

        mLabel = v.findViewById(R.id.edit_alarm_label);
        mLabel.setText(alarm.getLabel());

        mNoidung= v.findViewById(R.id.edit_alarm_noi_dung);
        mNoidung.setText(alarm.getNoi_dung());

        mUrl= v.findViewById(R.id.edit_alarm_url);
        mUrl.setText(alarm.getDuong_dan());

        In_Tieu_De=v.findViewById(R.id.TextInput_tieu_de);
        In_Noi_Dung=v.findViewById(R.id.TextInput_noi_dung);
        In_Lien_Ket=v.findViewById(R.id.TextInput_lien_ket);

        // Index 0 of this array is used as the recipient id in save() and index 1 as the language
        // code here.
        String[]nhan_Vien= Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(getContext());
        String BY_Ngon_Ngu = nhan_Vien[1];

        lg_nhac_nho=new lang_nhac_nho();
        // The hints below and the strings used later in save() and delete() are read from static
        // fields of lang_nhac_nho and lang_dang_nhap, so these language calls run before any of
        // those reads.
        lg_nhac_nho.tieu_de_nhac_nho(BY_Ngon_Ngu);
        lg_nhac_nho.xac_nhan_dong_bo_thiet_bi(BY_Ngon_Ngu);
        new lang_dang_nhap().chon_ngon_ngu_dang_nhap(BY_Ngon_Ngu);

        In_Tieu_De.setHint(lang_nhac_nho.tieu_de);
        In_Noi_Dung.setHint(lang_nhac_nho.noi_dung);
        In_Lien_Ket.setHint(lang_nhac_nho.lien_ket);

        mNgay= v.findViewById(R.id.edit_alarm_ngay);

        // Shows the date of the alarm's stored time; the picker and save() start from that date
        // too, through calendar_da_chon.
        calendar_da_chon.setTimeInMillis(alarm.getTime());
        // Shows the date as two-digit day, two-digit month and four-digit year separated by
        // slashes; the same pattern is used when a new date is picked.
        SimpleDateFormat simpleDateFormat_set_lich = new SimpleDateFormat("dd/MM/yyyy");
        mNgay.setText(simpleDateFormat_set_lich.format(calendar_da_chon.getTime()));
        mNgay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChonNgay();
            }
        });

        btn_t2=v.findViewById(R.id.button_t2);
        btn_t3=v.findViewById(R.id.button_t3);
        btn_t4=v.findViewById(R.id.button_t4);
        btn_t5=v.findViewById(R.id.button_t5);
        btn_t6=v.findViewById(R.id.button_t6);
        btn_t7=v.findViewById(R.id.button_t7);
        btn_t8=v.findViewById(R.id.button_t8);

        // Runs before the listeners are attached, so checking a toggle here fires no listener and
        // Set_Mau_Thu_Ngay_Mac_Dinh does the counting instead; attaching the listeners first would
        // count each stored day twice.
        setDayCheckboxes(alarm);

        Set_Mau_Thu_Ngay(btn_t2);
        Set_Mau_Thu_Ngay(btn_t3);
        Set_Mau_Thu_Ngay(btn_t4);
        Set_Mau_Thu_Ngay(btn_t5);
        Set_Mau_Thu_Ngay(btn_t6);
        Set_Mau_Thu_Ngay(btn_t7);
        Set_Mau_Thu_Ngay(btn_t8);

        return v;
    }

    /**
     * Keeps the toggle's colours and dem_ngay in step with user clicks. Example: checking two days
     * gives dem_ngay 2 and hides the date; unchecking one leaves 1 and it stays hidden; unchecking
     * the other gives 0 and the date shows again. INVISIBLE keeps the label's space in the layout.
     */
    private void Set_Mau_Thu_Ngay(final ToggleButton btn){
        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    btn.setTextColor(ContextCompat.getColor(getContext(), R.color.icons));
                    btn.setBackgroundResource(R.drawable.button_bg_round_bat);
                    dem_ngay++;
                    if(dem_ngay>0){
                        mNgay.setVisibility(View.INVISIBLE);
                    }else
                        mNgay.setVisibility(View.VISIBLE);
                }
                else {
                    btn.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
                    btn.setBackgroundResource(R.drawable.button_bg_round_tat);
                    dem_ngay--;
                    if(dem_ngay>0){
                        mNgay.setVisibility(View.INVISIBLE);
                    }else
                        mNgay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Applies the checked look and count to a toggle set from stored data, without needing a
     * listener.
     */
    private void Set_Mau_Thu_Ngay_Mac_Dinh(ToggleButton btn){
        if(btn.isChecked()){
            btn.setTextColor(ContextCompat.getColor(getContext(), R.color.icons));
            btn.setBackgroundResource(R.drawable.button_bg_round_bat);
            dem_ngay++;
            if(dem_ngay>0){
                mNgay.setVisibility(View.INVISIBLE);
            }else
                mNgay.setVisibility(View.VISIBLE);
        }
        else {
            dem_ngay--;
            if(dem_ngay>0){
                mNgay.setVisibility(View.INVISIBLE);
            }else
                mNgay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Day indexes 1 to 7 map in order to btn_t2 through btn_t8. Only true days are touched;
     * toggles for false days keep the state the layout gives them.
     */
    private void setDayCheckboxes(Alarm alarm) {
        if (alarm.getDay(1)) {
            btn_t2.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t2);
        }
        if (alarm.getDay(2)) {
            btn_t3.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t3);
        }
        if (alarm.getDay(3)) {
            btn_t4.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t4);
        }
        if (alarm.getDay(4)) {
            btn_t5.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t5);
        }
        if (alarm.getDay(5)) {
            btn_t6.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t6);
        }
        if (alarm.getDay(6)) {
            btn_t7.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t7);
        }
        if (alarm.getDay(7)) {
            btn_t8.setChecked(true);
            Set_Mau_Thu_Ngay_Mac_Dinh(btn_t8);
        }
    }

    /**
     * Opens the dialog at the currently chosen date rather than today.
     */
    private void ChonNgay() {
        int ngay_hien_tai =calendar_da_chon.get(Calendar.DAY_OF_MONTH);
        int thang_hien_tai =calendar_da_chon.get(Calendar.MONTH);
        int nam_hien_tai =calendar_da_chon.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                SimpleDateFormat simpleDateFormat_lich = new SimpleDateFormat("dd/MM/yyyy");
                // Changes only year, month and day; DatePicker months are zero-based, as Calendar
                // expects, so they pass through unchanged.
                calendar_da_chon.set(year,month,dayOfMonth);
                mNgay.setText(simpleDateFormat_lich.format(calendar_da_chon.getTime()));
            }
        },nam_hien_tai,thang_hien_tai,ngay_hien_tai);
        datePickerDialog.show();
        // The minimum is set after show() and is today, so no past date can be picked.
        // calendar_da_chon starts at the alarm's stored date.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.edit_alarm_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions run and then the superclass result is returned, so selection is not
        // reported as consumed here.
        switch (item.getItemId()) {
            case R.id.action_save:
                save();
                break;
            case R.id.action_delete:
                delete();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private Alarm getAlarm() {
        return getArguments().getParcelable("alarm_extra");
    }

    //Luu lai du lieu cho moi nhac nho
    private void save()
    {
        // A title that is empty after trimming shows an error and stops; nothing is stored and the
        // screen stays open.
        final String tieu_de=mLabel.getText().toString().trim();
        if(tieu_de.equals("") || tieu_de==null)
        {
            mLabel.setError(lang_dang_nhap.bat_buoc_nhap_tk);
            return;
        }
        String[]nhan_Vien= Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(getContext());
        String BY_Ma_Nhan_Vien = nhan_Vien[0];

        final Alarm alarm = getAlarm();
        alarm.setNguoi_nhan(BY_Ma_Nhan_Vien);
        // The stored label is the untrimmed text; trimming is only used for the empty check above.
        alarm.setLabel(mLabel.getText().toString());
        alarm.setNoi_dung(mNoidung.getText().toString());
        // Every save marks the alarm "bat", so saving a deleted or disabled alarm turns it back
        // on.
        alarm.setTrang_thai("bat");
        alarm.setDuong_dan(mUrl.getText().toString());
        // Same index-to-toggle order as setDayCheckboxes, so a stored day reloads onto the same
        // button.
        alarm.setDay(1, btn_t2.isChecked());
        alarm.setDay(2, btn_t3.isChecked());
        alarm.setDay(3, btn_t4.isChecked());
        alarm.setDay(4, btn_t5.isChecked());
        alarm.setDay(5, btn_t6.isChecked());
        alarm.setDay(6, btn_t7.isChecked());
        alarm.setDay(7, btn_t8.isChecked());

        // Starts from now, so date, seconds and milliseconds are the current ones until replaced
        // or rounded below.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.MINUTE, ViewUtils.getTimePickerMinute(mTimePicker));
        time.set(Calendar.HOUR_OF_DAY, ViewUtils.getTimePickerHour(mTimePicker));

        // When isAlarmActive returns false the picked date from calendar_da_chon is used;
        // otherwise today's date stays.
        if(!AlarmUtils.isAlarmActive(alarm)){
            time.set(Calendar.DAY_OF_MONTH,calendar_da_chon.get(Calendar.DAY_OF_MONTH));
            time.set(Calendar.MONTH,calendar_da_chon.get(Calendar.MONTH));
            time.set(Calendar.YEAR,calendar_da_chon.get(Calendar.YEAR));
        }

        // Drops seconds and milliseconds. Example: 125,000 ms has 125,000 % 60,000 = 5,000,
        // leaving 120,000, an exact minute.
        long thoi_gian_bao_thuc=time.getTimeInMillis()-time.getTimeInMillis()% 60000;

        // A time already past moves to tomorrow at the same hour and minute. Example: at 10:00 a
        // picked 09:30 today becomes 09:30 on the date 24 hours from now.
        if (thoi_gian_bao_thuc < System.currentTimeMillis()) {
            long thoi_gian_bao_thuc_moi = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            Calendar calendar_thoi_gian_moi=Calendar.getInstance();

            calendar_thoi_gian_moi.setTimeInMillis(thoi_gian_bao_thuc_moi);
            calendar_thoi_gian_moi.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            calendar_thoi_gian_moi.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
            thoi_gian_bao_thuc = calendar_thoi_gian_moi.getTimeInMillis() - calendar_thoi_gian_moi.getTimeInMillis() % 60000;
        }
        alarm.setTime(thoi_gian_bao_thuc);

        // Time left until the alarm, taken from AlarmReceiver.Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo
        // when isAlarmActive returns true; it feeds the toast text.
        final long thoi_gian_con_lai;
        if(!AlarmUtils.isAlarmActive(alarm)){
            thoi_gian_con_lai = thoi_gian_bao_thuc - System.currentTimeMillis();
        }else {
            Calendar cal = AlarmReceiver.Nhan_Thoi_Gian_Bao_Thuc_Tiep_Theo(alarm);
            thoi_gian_con_lai = cal.getTimeInMillis() - System.currentTimeMillis();
        }

        // Stays 0 if the bundle or the mode string is missing, which falls through to the failure
        // toast.
        long rowsUpdated=0;
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            String trang_thai_bao_thuc = bundle.getString("trang_thai");
            if(null != trang_thai_bao_thuc){
                if(trang_thai_bao_thuc.equals("Them_bao_thuc")){
                    //Them bao thuc vao sql
                    rowsUpdated=DatabaseHelper.Truy_Van_Database(getContext()).SQL_Them_Bao_Thuc(alarm);
                    // The insert result is cast to int and given to Dat_Bao_Thuc; the update path
                    // passes 0 instead.
                    AlarmReceiver.Dat_Bao_Thuc(getContext(),alarm, (int)rowsUpdated);
                }else {
                    //Cap nhat bao thuc vao sql
                    rowsUpdated=DatabaseHelper.Truy_Van_Database(getContext()).SQL_Cap_Nhat_Bao_Thuc(alarm);
                    AlarmReceiver.Dat_Bao_Thuc(getContext(),alarm,0);
                }
            }
        }

        // Any non-zero result counts as success and starts an immediate sync with -1; the activity
        // is closed below whether or not the save worked.
        if (rowsUpdated != 0) {
            Toast.makeText(getContext(), Ham_Tinh_Chenh_Lech_Thoi_Gian(getContext(),thoi_gian_con_lai), Toast.LENGTH_LONG).show();
            //Dong bo ngay khi them sua xoa bao thuc
            Receiver_Dong_Bo.Dong_Bo_Ngay(getContext(),-1);
        }else
            Toast.makeText(getContext(), lang_nhac_nho.that_bai, Toast.LENGTH_LONG).show();

        getActivity().finish();
    }

    //Ham tinh toan chenh lech thoi gian tu gio bao thuc va Tra lai ngon ngu thanh ben van ban
    public static String Ham_Tinh_Chenh_Lech_Thoi_Gian(Context context,long thoi_gian_con_lai)
    {
        int seconds = (int) (thoi_gian_con_lai / 1000) % 60 ;
        int minutes = (int) ((thoi_gian_con_lai / (1000*60)) % 60);
        int hours   = (int) ((thoi_gian_con_lai / (1000*60*60)) % 24);
        // 1000*60*60*24 is 86,400,000, which fits in an int, so these divisors do not overflow.
        int days = (int) (thoi_gian_con_lai / (1000*60*60*24));

        String ngay="",gio="",phut="",giay="";

        String[]nhan_Vien= Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(context);
        String BY_Ngon_Ngu = nhan_Vien[1];

        lang_nhac_nho lg_nhac_nho=new lang_nhac_nho();
        lg_nhac_nho.tieu_de_nhac_nho(BY_Ngon_Ngu);

        if(days!=0){
            ngay = days + " "+lang_nhac_nho.tieu_de_ngay+" ";
        }
        if(hours!=0){
            gio = hours + " "+lang_nhac_nho.tieu_de_gio+" ";
        }
        // Minutes appear only when days or hours is zero. Example: 3,725,000 ms is 0 days, 1 hour,
        // 2 minutes, 5 seconds, giving hours and minutes.
        if(days==0 || hours==0){
            if(minutes!=0){
                phut = minutes + " "+lang_nhac_nho.tieu_de_lg_phut+" ";
            }
        }
        if(days==0 || hours==0){
            // Seconds appear only when minutes is zero too, so 5,000 ms shows just the seconds.
            if(minutes==0 && seconds!=0){
                giay = seconds + " "+lang_nhac_nho.tieu_de_giay+" ";
            }
        }
        // Each present part ends with a space, and spaces also surround the middle, so the text
        // can hold doubled spaces.
        return lang_nhac_nho.nhac_nho_duoc_dat_sau+" "+ngay+gio+phut+giay+" "+lang_nhac_nho.ket_tu_bay_gio;
    }

    //Xoa bao thuc
    private void delete() {
        final Alarm alarm = getAlarm();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.DeleteAlarmDialogTheme);
        builder.setTitle(lang_nhac_nho.xac_nhan_xoa_nhac_nho);
        builder.setMessage(lang_nhac_nho.luu_y_xoa_nhac_nho);
        builder.setPositiveButton(lang_nhac_nho.co, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alarm.setTrang_thai("xoa");
                AlarmReceiver.Huy_Bao_Thuc(getContext(), alarm);

                long rowsUpdated =  DatabaseHelper.Truy_Van_Database(getContext()).SQL_Cap_Nhat_Bao_Thuc(alarm);
                // Only exactly one updated row counts as success; then a sync starts, alarms
                // reload and the activity closes, while failure leaves the screen open.
                if (rowsUpdated == 1) {
                    //Dong bo ngay khi them sua xoa bao thuc
                    Receiver_Dong_Bo.Dong_Bo_Ngay(getContext(),-1);
                    Toast.makeText(getContext(), lang_nhac_nho.thanh_cong, Toast.LENGTH_SHORT).show();
                    LoadAlarmsService.Goi_Dich_Vu_Bao_Thuc(getContext());
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), lang_nhac_nho.that_bai, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null listener means "no" only dismisses the dialog.
        builder.setNegativeButton(lang_nhac_nho.khong, null);
        builder.show();
    }
}
