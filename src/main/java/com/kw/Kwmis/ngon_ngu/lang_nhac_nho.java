/*
 * Provides the reminder feature's screen text as five groups of static fields, each group filled
 * by its own method for the language code "vi", "tw" or "en". hien_thi_nhac_nho covers the list
 * header and exit label, and tieu_de_nhac_nho covers the reminder editor and countdown wording.
 * xac_nhan_dong_bo_thiet_bi covers the confirmation dialogs, dong_bo the sync-status panel and
 * trang_chinh the main reminder page. Each method writes only its own group, so a screen must call
 * the method for every group it reads; fields start null, and an unknown code leaves them
 * unchanged. Being static, the values are shared by all instances and the latest call wins.
 */
package com.kw.Kwmis.ngon_ngu;

public class lang_nhac_nho {

    /**
     * Filled only by hien_thi_nhac_nho.
     */
    public static String danh_sach_cong_viec, thoat;

    /**
     * Editor labels, the sync progress and result messages, and the leading part of the "set
     * after" notice, filled by tieu_de_nhac_nho.
     */
    public static String tieu_de, noi_dung, lien_ket, sua_nhac_nho, them_nhac_nho, dang_dong_bo, dong_bo_thanh_cong, dong_bo_that_bai, nhac_nho_duoc_dat_sau;
    /**
     * Unit words and the closing phrase of the countdown notice. Under "tw", ket_tu_bay_gio is set
     * to the empty string rather than left null, so concatenating it contributes no characters.
     */
    public static String tieu_de_ngay, tieu_de_gio, tieu_de_lg_phut, tieu_de_giay, ket_tu_bay_gio;

    /**
     * Like every method here, it calls lang.equals, so a null code throws NullPointerException,
     * and matching is exact and case-sensitive.
     */
    public void hien_thi_nhac_nho(String lang) {

        if (lang.equals("vi")) {
            danh_sach_cong_viec = "DANH SÁCH CÔNG VIỆC";
            thoat = "THOÁT";
        } else if (lang.equals("tw")) {
            danh_sach_cong_viec = "工作提醒";
            thoat = "退出";
        } else if (lang.equals("en")) {
            danh_sach_cong_viec = "JOB REBINDER";
            thoat = "CANCEL";
        }

    }

    /**
     * Every known-language branch writes all fourteen fields of the editor group.
     */
    public void tieu_de_nhac_nho(String lang) {

        if (lang.equals("vi")) {
            tieu_de = "Tiêu đề";
            noi_dung = "Nội dung";
            lien_ket = "Liên kết";
            sua_nhac_nho = "Sửa nhắc nhở";
            them_nhac_nho = "Thêm nhắc nhở";
            dang_dong_bo = "Đang đồng bộ";
            dong_bo_thanh_cong = "Đồng bộ thành công";
            dong_bo_that_bai = "Đồng bộ thất bại";
            nhac_nho_duoc_dat_sau = "Nhắc nhở được đặt sau";
            tieu_de_ngay = "ngày";
            tieu_de_gio = "giờ";
            tieu_de_lg_phut = "phút";
            tieu_de_giay = "giây";
            ket_tu_bay_gio = "kể từ bây giờ";

        } else if (lang.equals("tw")) {
            tieu_de = "標題";
            noi_dung = "內容";
            lien_ket = "鏈接";
            sua_nhac_nho = "修改提醒";
            them_nhac_nho = "增加提醒";
            dang_dong_bo = "正在同步";
            dong_bo_thanh_cong = "同步成功";
            dong_bo_that_bai = "失敗";
            nhac_nho_duoc_dat_sau = "鬧鐘設為";
            tieu_de_ngay = "天";
            tieu_de_gio = "小時";
            tieu_de_lg_phut = "分鐘";
            tieu_de_giay = "秒後";
            // Assigned the empty string instead of being skipped, so after switching to "tw" the
            // field never keeps the previous language's phrase.
            ket_tu_bay_gio = "";
        } else if (lang.equals("en")) {
            tieu_de = "Subject";
            noi_dung = "Content";
            lien_ket = "Linking";
            sua_nhac_nho = "Edit reminder";
            them_nhac_nho = "Adding reminder";
            dang_dong_bo = "Syncing";
            dong_bo_thanh_cong = "Successful synchronization";
            dong_bo_that_bai = "Failed";
            nhac_nho_duoc_dat_sau = "Reminder is set after";
            tieu_de_ngay = "days";
            tieu_de_gio = "hours";
            tieu_de_lg_phut = "minutes";
            tieu_de_giay = "seconds";
            ket_tu_bay_gio = "from now on";

        }

    }

    /**
     * Fields for the device-sync confirmation and the reminder-deletion dialogs. co and khong are
     * separate from lg_co and lg_khong in lang_menu_trang_chu and are filled only by
     * xac_nhan_dong_bo_thiet_bi.
     */
    public static String xac_nhan_dong_bo_thiet_bi, luu_y_xac_nhan;
    public static String co, khong;
    public static String xac_nhan_xoa_nhac_nho, luu_y_xoa_nhac_nho, luu_y_xoa_tat_ca_nhac_nho, thanh_cong, that_bai;

    /**
     * The method shares its name with a field. Java keeps fields and methods in separate
     * namespaces, so inside the body xac_nhan_dong_bo_thiet_bi resolves to the static field.
     */
    public void xac_nhan_dong_bo_thiet_bi(String lang) {
        if (lang.equals("vi")) {

            xac_nhan_dong_bo_thiet_bi = "Xác nhận đồng bộ thiết bị";
            luu_y_xac_nhan = "Lưu ý: Mọi nhắc nhở trên thiết bị này sẽ bị xóa và thay thế bởi nhắc nhở được sao lưu từ máy chủ";
            co = "Có";
            khong = "Không";
            xac_nhan_xoa_nhac_nho = "Xác nhận xóa nhắc nhở";
            luu_y_xoa_nhac_nho = "Bạn có chắc muốn xóa nhắc nhở này";
            luu_y_xoa_tat_ca_nhac_nho = "Bạn có chắc muốn xóa tất cả nhắc nhở";
            thanh_cong = "Thành công";
            that_bai = "Thất bại";

        } else if (lang.equals("tw")) {

            xac_nhan_dong_bo_thiet_bi = "確認同步設備";
            luu_y_xac_nhan = "注意：此設備所有提醒會被刪除和同步主機上的提醒代替";
            co = "有";
            khong = "否";
            xac_nhan_xoa_nhac_nho = "確認刪除提醒";
            luu_y_xoa_nhac_nho = "您確定要刪除這提醒";
            luu_y_xoa_tat_ca_nhac_nho = "您確定要刪除全部提醒";
            thanh_cong = "成功";
            that_bai = "失敗";

        } else if (lang.equals("en")) {

            xac_nhan_dong_bo_thiet_bi = "Confirm Synchronize device";
            luu_y_xac_nhan = "Note: All reminders on this device will be deleted and replaced by a reminder on the sync host";
            co = "Yes";
            khong = "No";
            xac_nhan_xoa_nhac_nho = "Confirm to delete reminder";
            luu_y_xoa_nhac_nho = "Are you sure to delete this reminder?";
            luu_y_xoa_tat_ca_nhac_nho = "Are you sure to delete all of reminder?";
            thanh_cong = "Succesful";
            that_bai = "Failed";

        }

    }

    /**
     * Sync-status panel fields filled by dong_bo; dong_bo_sau ends with a space only in the "vi"
     * text.
     */
    public static String dong_bo_lan_cuoi, dong_bo_tiep_theo, so_thiet_bi_dong_bo, dong_bo_sau, phut, dong_bo_nhac_nho, xoa_tat_ca_nhac_nho_thiet_bi, xoa_tat_ca_nhac_nho_server;

    public void dong_bo(String lang) {

        if (lang.equals("vi")) {
            dong_bo_lan_cuoi = "Đồng bộ lần cuối";
            dong_bo_tiep_theo = "Đồng bộ tiếp theo";
            so_thiet_bi_dong_bo = "Số thiết bị đồng bộ";
            dong_bo_sau = "Đồng bộ sau ";
            phut = "phút";
            dong_bo_nhac_nho = "Đồng bộ nhắc nhở";
            xoa_tat_ca_nhac_nho_thiet_bi = "Xóa tất cả nhắc nhở trên thiết bị này";
            xoa_tat_ca_nhac_nho_server = "Xóa tất cả nhắc nhở sao lưu từ máy chủ";

        } else if (lang.equals("tw")) {
            dong_bo_lan_cuoi = "最後同步";
            dong_bo_tiep_theo = "下次同步";
            so_thiet_bi_dong_bo = "同步數量";
            dong_bo_sau = "分鐘後同步";
            // Assigning the empty string still replaces whatever an earlier language left in phut.
            phut = "";
            dong_bo_nhac_nho = "關閉此設備鬧鐘";
            xoa_tat_ca_nhac_nho_thiet_bi = "刪除此設備所有提醒";
            xoa_tat_ca_nhac_nho_server = "刪除所有提醒從主機備份";

        } else if (lang.equals("en")) {

            dong_bo_lan_cuoi = "Last Synchronization";
            dong_bo_tiep_theo = "Next Synchronization";
            so_thiet_bi_dong_bo = "Number of synchronization";
            dong_bo_sau = "Synchronize after";
            phut = "minutes";
            dong_bo_nhac_nho = "Reminder synchronization";
            xoa_tat_ca_nhac_nho_thiet_bi = "Delete all reminders for this device";
            xoa_tat_ca_nhac_nho_server = "Delete all reminders from host device";

        }

    }

    /**
     * Main reminder page labels, filled only by trang_chinh.
     */
    public static String nhac_nho_cong_viec, nhac_nho_dang_bat, nhac_nho_da_tat, tat_ca_nhac_nho, dong_bo_ngay, dong_bo_thiet_bi, cai_dat_dong_bo;

    /**
     * Sets all seven page fields for each known code. With any other code they keep their previous
     * values, which is null if no earlier call set them.
     */
    public void trang_chinh(String lang) {

        if (lang.equals("vi")) {
            nhac_nho_cong_viec = "Nhắc nhở công việc";
            nhac_nho_dang_bat = "Nhắc nhở đang bật";
            nhac_nho_da_tat = "Nhắc nhở đã tắt";
            tat_ca_nhac_nho = "Tất cả nhắc nhở";
            dong_bo_ngay = "Đồng bộ ngay";
            dong_bo_thiet_bi = "Đồng bộ thiết bị";
            cai_dat_dong_bo = "Cài đặt đồng bộ";

        } else if (lang.equals("tw")) {
            nhac_nho_cong_viec = "工作提醒";
            nhac_nho_dang_bat = "已打開的提醒";
            nhac_nho_da_tat = "已關閉的提醒";
            tat_ca_nhac_nho = "全部提醒";
            dong_bo_ngay = "馬上同步";
            dong_bo_thiet_bi = "設備同步";
            cai_dat_dong_bo = "設定鬧鐘";

        } else if (lang.equals("en")) {

            nhac_nho_cong_viec = "Job reminder";
            nhac_nho_dang_bat = "Turning on reminder";
            nhac_nho_da_tat = "Turned off reminder";
            tat_ca_nhac_nho = "All of reminding";
            dong_bo_ngay = "Synchronize now";
            dong_bo_thiet_bi = "Device synchronization";
            cai_dat_dong_bo = "Set up Synchronize";

        }

    }

}
