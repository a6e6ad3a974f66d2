package com.kw.Kwmis.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kw.Kwmis.model.Alarm;

/**
 * Cơ sở dữ liệu SQLite của ứng dụng: nhắc nhở (byandnhac_nho), thông tin đồng bộ (byanddong_bo)
 * và cài đặt màn hình nhắc nhở (byandcai_dat). Một thể hiện duy nhất, lấy bằng Truy_Van_Database.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TEN_DATABASE = "kwmis.db";
    private static final int PHIEN_BAN = 1;

    private static final String[] CAC_NGAY = {"mon", "tues", "wed", "thurs", "fri", "sat", "sun"};

    private static DatabaseHelper sInstance = null;

    public static synchronized DatabaseHelper Truy_Van_Database(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseHelper(Context context) {
        super(context, TEN_DATABASE, null, PHIEN_BAN);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE byandnhac_nho (_id INTEGER PRIMARY KEY AUTOINCREMENT, nguoinhan TEXT, time INTEGER, "
                + "label TEXT, noi_dung TEXT, trang_thai TEXT, duong_dan_web TEXT, id_web INTEGER DEFAULT 0, "
                + "mon INTEGER, tues INTEGER, wed INTEGER, thurs INTEGER, fri INTEGER, sat INTEGER, sun INTEGER)");
        db.execSQL("CREATE TABLE byanddong_bo (nguoi_nhan TEXT UNIQUE, cap_nhat_lan_cuoi INTEGER, cap_nhat_tiep_theo INTEGER, "
                + "thoi_gian_dong_bo INTEGER DEFAULT 1, tat_dong_bo TEXT DEFAULT 'Khong')");
        db.execSQL("CREATE TABLE byandcai_dat (nguoi_nhan TEXT UNIQUE, dang_xem TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Câu lệnh không trả về dữ liệu (INSERT, UPDATE, DELETE)
    public void TruyVanDuLieu(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    // Câu lệnh SELECT
    public Cursor LayDuLieu(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    // Thêm nhắc nhở, trả về _id mới và gán nó cho alarm
    public long SQL_Them_Bao_Thuc(Alarm alarm) {
        ContentValues cv = Gia_Tri_Bao_Thuc(alarm);
        cv.put("id_web", alarm.getId_web());
        long id = getWritableDatabase().insert("byandnhac_nho", null, cv);
        alarm.setId(id);
        return id;
    }

    // Cập nhật nhắc nhở theo _id, trả về số dòng đã đổi. id_web chỉ do đồng bộ ghi, nên giữ nguyên
    public int SQL_Cap_Nhat_Bao_Thuc(Alarm alarm) {
        return getWritableDatabase().update("byandnhac_nho", Gia_Tri_Bao_Thuc(alarm), "_id = ?", new String[]{String.valueOf(alarm.getId())});
    }

    public int SQL_Xoa_Bao_Thuc(Alarm alarm) {
        return getWritableDatabase().delete("byandnhac_nho", "_id = ?", new String[]{String.valueOf(alarm.getId())});
    }

    private static ContentValues Gia_Tri_Bao_Thuc(Alarm alarm) {
        ContentValues cv = new ContentValues();
        cv.put("nguoinhan", alarm.getNguoi_nhan());
        cv.put("time", alarm.getTime());
        cv.put("label", alarm.getLabel());
        cv.put("noi_dung", alarm.getNoi_dung());
        cv.put("trang_thai", alarm.getTrang_thai());
        cv.put("duong_dan_web", alarm.getDuong_dan());
        for (int ngay = 1; ngay <= 7; ngay++) {
            cv.put(CAC_NGAY[ngay - 1], alarm.getDay(ngay) ? 1 : 0);
        }
        return cv;
    }
}
