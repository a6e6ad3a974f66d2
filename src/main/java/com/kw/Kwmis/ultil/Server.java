package com.kw.Kwmis.ultil;

/**
 * Địa chỉ máy chủ web của công ty. localhost (host:port) lấy từ thuộc tính hệ thống
 * kwmis.may_chu; mặc định là máy chủ thay thế trong stubs/may_chu chạy trên máy này.
 */
public class Server {

    public static String localhost = System.getProperty("kwmis.may_chu", "localhost:8088");

    public static String duong_dan_dang_nhap = "http://" + localhost + "/kw/kwmis/byand/dang_nhap.php";
    public static String duong_dan_kiem_tra_so_thong_bao_moi = "http://" + localhost + "/kw/kwmis/byand/so_thong_bao_moi.php";
    public static String duong_dan_kiem_tra_so_nhac_nho_moi = "http://" + localhost + "/kw/kwmis/byand/so_nhac_nho_moi.php";
    public static String duong_dan_link_chinh = "http://" + localhost + "/kw/kwmis/byand/link_chinh.php";
    public static String duong_dan_gui_du_lieu_nhac_nho = "http://" + localhost + "/kw/kwmis/byand/gui_nhac_nho.php";
    public static String duong_dan_nhan_du_lieu_nhac_nho = "http://" + localhost + "/kw/kwmis/byand/nhan_nhac_nho.php";
    public static String duong_dan_xoa_nhac_nho = "http://" + localhost + "/kw/kwmis/byand/xoa_nhac_nho.php";
}
