/*
 * Stand-in for the company web server that Kwmis talks to (its PHP pages under /kw/kwmis/), which
 * can't be had here. It is not that server: a small working replacement on the JDK's HTTP server,
 * written from the app's own requests and from how the app reads the replies. Accounts and main
 * links come from du_lieu.txt beside this file, link images from hinh/; reminders are kept per user
 * in memory while it runs. Every answer is computed from what it holds and what it was sent.
 *
 * Run from the repo root:  java stubs/may_chu/MayChuGiaLap.java [port]   (port 8088 by default,
 * where the app's Server.localhost points unless -Dkwmis.may_chu says otherwise).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MayChuGiaLap {

    static final Path THU_MUC = Path.of("stubs", "may_chu");
    static final String[] NGAY_GUI = {"mon", "tues", "wed", "thurs", "fri", "sat", "sun"};
    static final String[] NGAY_TRA = {"thu_hai", "thu_ba", "thu_tu", "thu_nam", "thu_sau", "thu_bay", "chu_nhat"};

    static class TaiKhoan {
        String ma, mat_khau, ten_thuong_goi, email, token;
        int so_thong_bao_moi;
        boolean khoa;
    }

    static class HeThong {
        String ma, hinh;
        Map<String, String> ten = new HashMap<>();
    }

    static class NhacNho {
        long id, thoi_gian;
        String nguoi_nhan, tieu_de, noi_dung, url, trang_thai;
        int[] ngay = new int[7];
    }

    static final Map<String, TaiKhoan> tai_khoan = new LinkedHashMap<>();
    static final List<HeThong> he_thong = new ArrayList<>();
    static final Map<Long, NhacNho> nhac_nho = new LinkedHashMap<>();
    static long id_tiep_theo = 1;

    public static void main(String[] args) throws IOException {
        for (String dong : Files.readAllLines(THU_MUC.resolve("du_lieu.txt"))) {
            String[] o = dong.split("\t", -1);
            if (o[0].equals("tai_khoan")) {
                TaiKhoan tk = new TaiKhoan();
                tk.ma = o[1];
                tk.mat_khau = o[2];
                tk.ten_thuong_goi = o[3];
                tk.email = o[4];
                tk.so_thong_bao_moi = Integer.parseInt(o[5]);
                tk.khoa = o[6].equals("khoa");
                tai_khoan.put(tk.ma, tk);
            } else if (o[0].equals("link")) {
                HeThong ht = new HeThong();
                ht.ma = o[1];
                ht.hinh = o[2];
                ht.ten.put("en", o[3]);
                ht.ten.put("vi", o[4]);
                ht.ten.put("tw", o[5]);
                he_thong.add(ht);
            }
        }
        int cong = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), cong), 0);
        server.createContext("/kw/kwmis/", MayChuGiaLap::xu_ly);
        server.start();
        System.out.println("Kwmis server stand-in on http://localhost:" + cong + "/kw/kwmis/");
    }

    static synchronized void xu_ly(HttpExchange ex) throws IOException {
        String duong_dan = ex.getRequestURI().getPath().substring("/kw/kwmis/".length());
        Map<String, String> p = doc_form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p.keySet());
        String ma = p.getOrDefault("POST_Ma_Nhan_Vien", "");
        TaiKhoan tk = tai_khoan.get(ma);
        switch (duong_dan) {
            case "byand/dang_nhap.php":
                gui(ex, "application/json", doi_tuong("Ket_Qua_Kiem_Tra", dang_nhap(p)));
                return;
            case "byand/so_thong_bao_moi.php":
                gui(ex, "application/json", tk == null ? "[]" : "[" + doi_tuong("So_Thong_Bao_Moi", "" + tk.so_thong_bao_moi,
                        "ten_thuong_goi", tk.ten_thuong_goi, "email", tk.email) + "]");
                return;
            case "byand/so_nhac_nho_moi.php":
                int so = 0;
                for (NhacNho n : nhac_nho.values()) {
                    if (n.nguoi_nhan.equals(ma) && n.trang_thai.equals("bat") && n.thoi_gian * 1000 > System.currentTimeMillis()) so++;
                }
                gui(ex, "application/json", doi_tuong("So_Nhac_Nho_Moi", "" + so));
                return;
            case "byand/link_chinh.php":
                List<String> links = new ArrayList<>();
                String ngon_ngu = p.getOrDefault("POST_Ngon_Ngu", "en");
                for (HeThong ht : tk == null ? new ArrayList<HeThong>() : he_thong) {
                    links.add(doi_tuong("ma_he_thong", ht.ma, "ten_link", ht.ten.getOrDefault(ngon_ngu, ht.ten.get("en")), "hinh_anh_link", ht.hinh));
                }
                gui(ex, "application/json", "[" + String.join(",", links) + "]");
                return;
            case "byand/gui_nhac_nho.php":
                gui(ex, "application/json", "[" + nhan_nhac_nho_gui_len(p) + "]");
                return;
            case "byand/nhan_nhac_nho.php":
                List<String> ds = new ArrayList<>();
                for (NhacNho n : nhac_nho.values()) {
                    if (!n.nguoi_nhan.equals(ma)) continue;
                    List<Object> kv = new ArrayList<>(List.of("thoi_gian", n.thoi_gian, "tieu_de", n.tieu_de, "noi_dung", n.noi_dung,
                            "url", n.url, "id", n.id, "trang_thai", n.trang_thai, "Ket_Qua_Truy_Van", "OK"));
                    for (int i = 0; i < 7; i++) {
                        kv.add(NGAY_TRA[i]);
                        kv.add(n.ngay[i]);
                    }
                    ds.add(doi_tuong(kv.toArray()));
                }
                gui(ex, "application/json", "[" + String.join(",", ds) + "]");
                return;
            case "byand/xoa_nhac_nho.php":
                if (tk != null) nhac_nho.values().removeIf(n -> n.nguoi_nhan.equals(ma));
                gui(ex, "application/json", doi_tuong("Ket_Qua", tk != null ? "OK" : "LOI"));
                return;
            case "byand/dang_nhap_android.php":
                gui(ex, "text/html", trang_web(p));
                return;
            default:
                Path hinh = THU_MUC.resolve("hinh").resolve(duong_dan.replaceFirst("^Upload/link_phu/", ""));
                if (duong_dan.startsWith("Upload/link_phu/") && !duong_dan.contains("..") && Files.isRegularFile(hinh)) {
                    gui(ex, "image/png", Files.readAllBytes(hinh));
                } else {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                }
        }
    }

    static String dang_nhap(Map<String, String> p) {
        TaiKhoan tk = tai_khoan.get(p.getOrDefault("POST_Tai_Khoan", ""));
        if (tk == null || !tk.mat_khau.equals(p.get("POST_Mat_Khau"))) return "DANG_NHAP_THAT_BAI";
        if (tk.khoa) return "LOI_TK_BI_KHOA";
        tk.token = p.get("POST_BY_TOKEN");
        return "DANG_NHAP_THANH_CONG";
    }

    // Một nhắc nhở gửi lên: mới (id_sqllite 0) thì cấp id, đã có thì cập nhật, 'xoa' thì xóa ở đây.
    // Một id mà máy chủ không còn giữ được trả lời Ket_Qua_Xoa OK để máy xóa dòng của nó.
    static String nhan_nhac_nho_gui_len(Map<String, String> p) {
        String nguoi_nhan = p.getOrDefault("nguoi_nhan", "");
        long id = Long.parseLong(p.getOrDefault("id_sqllite", "0"));
        if (!tai_khoan.containsKey(nguoi_nhan)) {
            return doi_tuong("ID_Web_Moi", id, "Ket_Qua_Xoa", "KHONG", "Ket_Qua_Truy_Van", "LOI");
        }
        NhacNho n = nhac_nho.get(id);
        if (n != null && !n.nguoi_nhan.equals(nguoi_nhan)) n = null;
        if ("xoa".equals(p.get("trang_thai")) || (id != 0 && n == null)) {
            if (n != null) nhac_nho.remove(id);
            return doi_tuong("ID_Web_Moi", id, "Ket_Qua_Xoa", "OK", "Ket_Qua_Truy_Van", "OK");
        }
        if (n == null) {
            n = new NhacNho();
            n.id = id_tiep_theo++;
            n.nguoi_nhan = nguoi_nhan;
            nhac_nho.put(n.id, n);
        }
        n.thoi_gian = Long.parseLong(p.getOrDefault("time", "0"));
        n.tieu_de = p.getOrDefault("label", "");
        n.noi_dung = p.getOrDefault("noi_dung", "");
        n.url = p.getOrDefault("duong_dan", "");
        n.trang_thai = p.getOrDefault("trang_thai", "bat");
        for (int i = 0; i < 7; i++) {
            n.ngay[i] = "1".equals(p.get(NGAY_GUI[i])) ? 1 : 0;
        }
        return doi_tuong("ID_Web_Moi", n.id, "Ket_Qua_Xoa", "KHONG", "Ket_Qua_Truy_Van", "OK");
    }

    // Trang cho WebView: by_link là "../../../" + mã hệ thống (kw là trang chủ) hoặc một địa chỉ đầy
    // đủ trên máy chủ này. Mỗi trang mang ô ẩn bao_dep_trang_truy_cap với tên của nó; sai tài khoản
    // thì tên đó là login.php.
    static String trang_web(Map<String, String> p) {
        TaiKhoan tk = tai_khoan.get(p.getOrDefault("by_manv", ""));
        if (tk == null || tk.khoa || !tk.mat_khau.equals(p.get("by_pass"))) {
            return trang("Kwmis", "<p>Please sign in again.</p>", "login.php");
        }
        String link = p.getOrDefault("by_link", "../../../kw");
        String ngon_ngu = p.getOrDefault("by_lang", "en");
        String ten = e(tk.ten_thuong_goi) + " (" + e(tk.ma) + ")";
        if (link.startsWith("http://") || link.startsWith("https://")) {
            URI uri = URI.create(link);
            if (uri.getPath().endsWith("/byand_tb.php")) {
                return trang("Notifications", "<p>" + ten + ": " + tk.so_thong_bao_moi + " new notifications.</p>", link);
            }
            if (uri.getPath().endsWith("/byand/dang_xuat_android.php")) {
                tk.token = null;
                return trang("Logout", "<p>" + ten + " has logged out.</p>", link);
            }
            if ("byand".equals(uri.getQuery())) {
                return trang("Change password", "<p>" + ten + "</p><p>Old password, new password.</p>", link);
            }
            return trang("Not found", "<p>" + e(link) + "</p>", link);
        }
        String ma = link.replaceFirst("^(\\.\\./)+", "");
        if (ma.equals("kw")) {
            StringBuilder ds = new StringBuilder("<p>Welcome " + ten + "</p><ul>");
            for (HeThong ht : he_thong) {
                ds.append("<li>").append(e(ht.ten.getOrDefault(ngon_ngu, ht.ten.get("en")))).append("</li>");
            }
            return trang("Kwmis", ds + "</ul>", link);
        }
        for (HeThong ht : he_thong) {
            if (ht.ma.equals(ma)) {
                return trang(ht.ten.getOrDefault(ngon_ngu, ht.ten.get("en")), "<p>" + ten + "</p>", link);
            }
        }
        return trang("Not found", "<p>" + e(link) + "</p>", link);
    }

    static String trang(String tieu_de, String noi_dung, String ten_trang) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + e(tieu_de) + "</title></head><body><h2>"
                + e(tieu_de) + "</h2>" + noi_dung + "<input type=\"hidden\" id=\"bao_dep_trang_truy_cap\" value=\"" + e(ten_trang)
                + "\"></body></html>";
    }

    static Map<String, String> doc_form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String cap : body.split("&")) {
            if (cap.isEmpty()) continue;
            int i = cap.indexOf('=');
            String k = i < 0 ? cap : cap.substring(0, i);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(cap.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    // Đối tượng JSON từ các cặp khóa, giá trị (chuỗi hoặc số)
    static String doi_tuong(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(chuoi(kv[i])).append(':').append(kv[i + 1] instanceof Number ? kv[i + 1].toString() : chuoi(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    static String chuoi(Object o) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static String e(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void gui(HttpExchange ex, String loai, String noi_dung) throws IOException {
        gui(ex, loai + "; charset=utf-8", noi_dung.getBytes(StandardCharsets.UTF_8));
    }

    static void gui(HttpExchange ex, String loai, byte[] noi_dung) throws IOException {
        ex.getResponseHeaders().set("Content-Type", loai);
        ex.sendResponseHeaders(200, noi_dung.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(noi_dung);
        }
    }
}
