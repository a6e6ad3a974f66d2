package com.kw.Kwmis.ultil;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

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

    private static RequestQueue hang_doi;

    // Một hàng đợi Volley cho cả ứng dụng, với một luồng mạng: mọi yêu cầu dùng chung luồng đó và đi
    // lần lượt theo thứ tự gửi, nên khi đồng bộ máy chủ trả lời phần nhận về trước các nhắc nhở gửi lên
    public static synchronized RequestQueue Hang_Doi(Context context) {
        if (hang_doi == null) {
            hang_doi = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley")), new BasicNetwork(new HurlStack()), 1);
            hang_doi.start();
        }
        return hang_doi;
    }
}
