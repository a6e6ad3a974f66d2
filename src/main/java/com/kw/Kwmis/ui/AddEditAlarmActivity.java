/*
 * Hosts the add/edit reminder screen, whose mode comes from the int under "mode_extra" set by
 * Ham_Chuyen_Ve_Trang_Them_Sua_Bao_Thuc. In edit mode the Alarm parcel is read from "alarm_extra";
 * in add mode a new Alarm(0L) is created and LoadAlarmsService is started. The alarm and a status
 * string are passed to AddEditAlarmFragment, which is added only when the container is empty. Any
 * mode other than the two constants throws IllegalStateException from both getAlarm and
 * getToolbarTitle.
 */
package com.kw.Kwmis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.kw.Kwmis.R;
import com.kw.Kwmis.model.Alarm;
import com.kw.Kwmis.ngon_ngu.lang_nhac_nho;
import com.kw.Kwmis.service.LoadAlarmsService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AddEditAlarmActivity extends AppCompatActivity {

    public static final String TRUYEN_BIEN_THEM_SUA = "mode_extra";
    public static final String TRUYEN_BAO_THUC = "alarm_extra";

    public static final int UNKNOWN = 0;
    public static final int SUA_BAO_THUC = 1;
    public static final int THEM_BAO_THUC = 2;

    /**
     * Starts as "Chua_gan" and is overwritten by getAlarm, which onCreate calls before the
     * fragment factory reads it.
     */
    String txt_trang_thai_bao_thuc = "Chua_gan";

    Integer id_them_moi;

    /**
     * Lists the two valid modes for lint checks only, since SOURCE retention drops it at runtime;
     * the default branches guard at runtime.
     */
    @IntDef({SUA_BAO_THUC, THEM_BAO_THUC})
    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alarm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String[] nhan_Vien = Activity_Nhac_Nho.Lay_Thong_Tin_Nhan_Vien(this);
        String BY_Ngon_Ngu = nhan_Vien[1];

        lang_nhac_nho lg_nhac_nho = new lang_nhac_nho();
        // Sets the language so the static sua_nhac_nho and them_nhac_nho strings read by
        // getToolbarTitle are filled.
        lg_nhac_nho.tieu_de_nhac_nho(BY_Ngon_Ngu);

        getSupportActionBar().setTitle(getToolbarTitle());

        Alarm alarm = getAlarm();
        // After recreation, such as a rotation, the fragment manager restores the existing
        // fragment, so it is added only when none is present.
        if (getSupportFragmentManager().findFragmentById(R.id.edit_alarm_frag_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.edit_alarm_frag_container, AddEditAlarmFragment.Truyen_Du_Lieu_Qua_Trang_Xu_Ly_Bao_Thuc(alarm, txt_trang_thai_bao_thuc))
                    .commit();
        }
    }

    private Alarm getAlarm() {
        switch (get_trang_thai_them_sua()) {
            case SUA_BAO_THUC:
                txt_trang_thai_bao_thuc = "Sua_bao_thuc";
                return getIntent().getParcelableExtra(TRUYEN_BAO_THUC);
            case THEM_BAO_THUC:
                LoadAlarmsService.Goi_Dich_Vu_Bao_Thuc(this);
                txt_trang_thai_bao_thuc = "Them_bao_thuc";
                // Id 0 marks a reminder that is not yet stored.
                return new Alarm(0L);
            default:
                throw new IllegalStateException("Mode supplied as intent extra for " + AddEditAlarmActivity.class.getSimpleName() + " must match value in " + Mode.class.getSimpleName());
        }
    }

    private @Mode
    int get_trang_thai_them_sua() {
        // A missing extra yields UNKNOWN (0), which reaches the default branches and throws.
        return getIntent().getIntExtra(TRUYEN_BIEN_THEM_SUA, UNKNOWN);
    }

    private String getToolbarTitle() {
        String tieu_de;
        switch (get_trang_thai_them_sua()) {
            case SUA_BAO_THUC:
                tieu_de = lang_nhac_nho.sua_nhac_nho;
                break;
            case THEM_BAO_THUC:
                tieu_de = lang_nhac_nho.them_nhac_nho;
                break;
            default:
                throw new IllegalStateException("Mode supplied as intent extra for " + AddEditAlarmActivity.class.getSimpleName() + " must match value in " + Mode.class.getSimpleName());
        }
        return tieu_de;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen and returns to the activity that started it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Trả về inten khởi tạo Activity
     */
    public static Intent Ham_Chuyen_Ve_Trang_Them_Sua_Bao_Thuc(Context context, int truyen_bien_them_hay_sua) {
        // The mode is stored under TRUYEN_BIEN_THEM_SUA; in edit mode the caller must also put the
        // Alarm under TRUYEN_BAO_THUC.
        Intent i = new Intent(context, AddEditAlarmActivity.class);
        i.putExtra(TRUYEN_BIEN_THEM_SUA, truyen_bien_them_hay_sua);
        return i;
    }
}
