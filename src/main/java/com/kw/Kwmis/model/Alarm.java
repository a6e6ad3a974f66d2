/*
 * Value object for one reminder, passed between components as a Parcelable. The seven weekday
 * flags live in a SparseBooleanArray keyed 1 to 7. writeToParcel writes the scalar fields in a
 * fixed order and then one int per day, and the Parcel constructor reads them back in exactly that
 * order.
 */
package com.kw.Kwmis.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * Một nhắc nhở. Ngày trong tuần có khóa 1 (thứ hai) .. 7 (chủ nhật); cả bảy khóa luôn có mặt, vì
 * AlarmReceiver đọc getDays() theo vị trí 0..6.
 */
public final class Alarm implements Parcelable {

    private long id;
    private String nguoi_nhan;
    private long time;
    private String label;
    private String noi_dung;
    private String trang_thai;
    private String duong_dan;
    private long id_web;
    /**
     * The array is final and is changed in place by setDay. getDays returns this same array, so
     * callers see, and can change, the live flags.
     */
    private final SparseBooleanArray allDays = new SparseBooleanArray(7);

    // Nhắc nhở mới: lúc này, đang bật, chưa có nội dung
    public Alarm(long id) {
        // With id_web 0 and no days, this is a one-off reminder that is not yet linked to the
        // server.
        this(id, null, System.currentTimeMillis(), "", "", "bat", "", 0);
    }

    // days: các ngày được chọn (1..7)
    public Alarm(long id, String nguoi_nhan, long time, String label, String noi_dung, String trang_thai, String duong_dan, long id_web, int... days) {
        this.id = id;
        this.nguoi_nhan = nguoi_nhan;
        this.time = time;
        this.label = label;
        this.noi_dung = noi_dung;
        this.trang_thai = trang_thai;
        this.duong_dan = duong_dan;
        this.id_web = id_web;
        // Days passed in afterwards overwrite the false defaults. For example, days {1, 7} leave
        // keys 2 to 6 false. A value outside 1 to 7 would add an extra key.
        for (int ngay = 1; ngay <= 7; ngay++) {
            allDays.put(ngay, false);
        }
        for (int ngay : days) {
            allDays.put(ngay, true);
        }
    }

    /**
     * Calls the main constructor with no days, then overwrites the seven flags from the parcel.
     * The reads must match the order of writeToParcel, or every later field shifts.
     */
    private Alarm(Parcel in) {
        this(in.readLong(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readLong());
        for (int ngay = 1; ngay <= 7; ngay++) {
            allDays.put(ngay, in.readInt() == 1);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNguoi_nhan() {
        return nguoi_nhan;
    }

    public void setNguoi_nhan(String nguoi_nhan) {
        this.nguoi_nhan = nguoi_nhan;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNoi_dung() {
        return noi_dung;
    }

    public void setNoi_dung(String noi_dung) {
        this.noi_dung = noi_dung;
    }

    public String getTrang_thai() {
        return trang_thai;
    }

    public void setTrang_thai(String trang_thai) {
        this.trang_thai = trang_thai;
    }

    public String getDuong_dan() {
        return duong_dan;
    }

    public void setDuong_dan(String duong_dan) {
        this.duong_dan = duong_dan;
    }

    public long getId_web() {
        return id_web;
    }

    public void setDay(int ngay, boolean isAlarmed) {
        allDays.put(ngay, isAlarmed);
    }

    public boolean getDay(int ngay) {
        // SparseBooleanArray.get returns false for a missing key, so a key outside 1 to 7 reads as
        // not selected.
        return allDays.get(ngay);
    }

    public SparseBooleanArray getDays() {
        return allDays;
    }

    public int notificationId() {
        // The cast keeps only the low 32 bits of the long id, so an id above Integer.MAX_VALUE
        // wraps around.
        return (int) id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nguoi_nhan);
        dest.writeLong(time);
        dest.writeString(label);
        dest.writeString(noi_dung);
        dest.writeString(trang_thai);
        dest.writeString(duong_dan);
        dest.writeLong(id_web);
        // The day flags go after id_web as 1 or 0 ints, in key order 1 to 7.
        for (int ngay = 1; ngay <= 7; ngay++) {
            dest.writeInt(allDays.get(ngay) ? 1 : 0);
        }
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
