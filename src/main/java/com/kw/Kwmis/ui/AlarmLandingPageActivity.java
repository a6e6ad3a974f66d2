package com.kw.Kwmis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kw.Kwmis.R;
import com.kw.Kwmis.ngon_ngu.lang_nhac_nho;
import com.kw.Kwmis.service.AlarmReceiver;

/**
 * Trang hiện ra khi nhắc nhở đến giờ (AlarmReceiver): tiêu đề, nội dung, liên kết và thông báo của
 * nhắc nhở. "Danh sách công việc" mở liên kết (hoặc danh sách nhắc nhở), "Thoát" tắt thông báo.
 */
public final class AlarmLandingPageActivity extends AppCompatActivity {

    Integer id_thong_bao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_landing_page);

        String[] nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(this);
        lang_nhac_nho lg_nhac_nho = new lang_nhac_nho();
        lg_nhac_nho.hien_thi_nhac_nho(nhan_Vien[1]);

        String id = getIntent().getStringExtra("ID");
        String tieu_de = getIntent().getStringExtra("Tieu_De");
        String noi_dung = getIntent().getStringExtra("Noi_Dung");
        final String url = getIntent().getStringExtra("Url");

        ((TextView) findViewById(R.id.TextView_tieu_de)).setText(tieu_de);
        ((TextView) findViewById(R.id.TextView_noi_dung)).setText(noi_dung);
        ((TextView) findViewById(R.id.TextView_url)).setText(url);

        // Mở từ báo thức kế tiếp của hệ thống (launchIntent) thì không có nhắc nhở nào để báo
        if (id != null) {
            id_thong_bao = Integer.valueOf(id);
            AlarmReceiver.Tao_Thong_Bao(this, tieu_de, noi_dung, id_thong_bao);
        }

        Button btn_danh_sach_cong_viec = findViewById(R.id.Button_danh_sach_cong_viec);
        btn_danh_sach_cong_viec.setText(lang_nhac_nho.danh_sach_cong_viec);
        btn_danh_sach_cong_viec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tat_Thong_Bao();
                startActivity(Activity_Nhac_Nho.Mo_Danh_Sach_Cong_Viec(AlarmLandingPageActivity.this, url == null ? "" : url));
            }
        });

        Button btn_thoat = findViewById(R.id.Button_thoat);
        btn_thoat.setText(lang_nhac_nho.thoat);
        btn_thoat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tat_Thong_Bao();
            }
        });
    }

    private void Tat_Thong_Bao() {
        if (id_thong_bao != null) {
            AlarmReceiver.Huy_Thong_Bao(this, id_thong_bao);
        }
        finish();
    }

    public static Intent launchIntent(Context context) {
        Intent i = new Intent(context, AlarmLandingPageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return i;
    }
}
