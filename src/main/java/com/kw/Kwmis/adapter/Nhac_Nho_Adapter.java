/*
 * Draws Alarm rows for the reminder list, each with a title, a time line and an ON/OFF badge. A
 * reminder with any weekday set shows HH:mm followed by short day labels; otherwise it shows the
 * full date. The badge's text, background and text colour all depend on whether trang_thai equals
 * "bat".
 */
package com.kw.Kwmis.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kw.Kwmis.R;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.util.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Danh sách nhắc nhở: tiêu đề, thời gian (hoặc các ngày lặp lại) và trạng thái bật / tắt.
 */
public class Nhac_Nho_Adapter extends BaseAdapter {

    /**
     * Index ngay - 1 turns Alarm's day key 1 (Monday) to 7 (Sunday) into a label. The order must
     * match Alarm's day numbering.
     */
    private static final String[] TEN_NGAY = {"T2", "T3", "T4", "T5", "T6", "T7", "CN"};

    ArrayList<Alarm> Mang_Nhac_Nho;
    Context context;

    public Nhac_Nho_Adapter(ArrayList<Alarm> Mang_Nhac_Nho, Context context) {
        this.Mang_Nhac_Nho = Mang_Nhac_Nho;
        this.context = context;
    }

    @Override
    public int getCount() {
        return Mang_Nhac_Nho.size();
    }

    @Override
    public Object getItem(int i) {
        return Mang_Nhac_Nho.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the database _id, so it stays tied to the reminder even when the list is
        // reordered.
        return Mang_Nhac_Nho.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dong_nhac_nho, viewGroup, false);
        }
        Alarm alarm = Mang_Nhac_Nho.get(i);
        TextView txt_tieu_de = view.findViewById(R.id.TextView_tieu_de);
        TextView txt_thoi_gian = view.findViewById(R.id.TextView_thoi_gian);
        TextView txt_trang_thai = view.findViewById(R.id.TextView_trang_thai);

        txt_tieu_de.setText(alarm.getLabel());

        // Nhắc nhở lặp lại: giờ và các ngày; nhắc nhở một lần: giờ và ngày tháng
        String thoi_gian;
        // A reminder counts as repeating when at least one day is set. Example: days 1 and 5 set
        // at 08:30 give "08:30 T2 T6".
        if (AlarmUtils.isAlarmActive(alarm)) {
            thoi_gian = new SimpleDateFormat("HH:mm").format(alarm.getTime());
            for (int ngay = 1; ngay <= 7; ngay++) {
                if (alarm.getDay(ngay)) thoi_gian += " " + TEN_NGAY[ngay - 1];
            }
        } else {
            // Both formats use the device's default locale and time zone.
            thoi_gian = new SimpleDateFormat("HH:mm dd/MM/yyyy").format(alarm.getTime());
        }
        txt_thoi_gian.setText(thoi_gian);

        // Any status other than "bat", such as "tat", shows OFF. trang_thai must not be null here.
        boolean bat = alarm.getTrang_thai().equals("bat");
        txt_trang_thai.setText(bat ? "ON" : "OFF");
        txt_trang_thai.setBackgroundResource(bat ? R.drawable.button_bg_round_bat : R.drawable.button_bg_round_tat);
        txt_trang_thai.setTextColor(ContextCompat.getColor(context, bat ? R.color.icons : R.color.primary_text));
        return view;
    }
}
