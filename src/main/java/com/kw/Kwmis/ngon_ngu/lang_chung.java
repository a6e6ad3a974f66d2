/*
 * Holds the shared no-connection message in a static field. chon_ngon_ngu_chung overwrites it for
 * "en", "tw" or "vi", and any other code keeps the three-language default.
 */
package com.kw.Kwmis.ngon_ngu;

public class lang_chung {

    public static String lg_loi_internet = "No Internet Access - Không có kết nối Internet - 沒有網際網路連線";

    public void chon_ngon_ngu_chung(String lang) {

        if (lang.equals("en")) {
            lg_loi_internet = "No Internet Access";
        } else if (lang.equals("tw")) {
            lg_loi_internet = "沒有網際網路連線";
        } else if (lang.equals("vi")) {
            lg_loi_internet = "Không có kết nối Internet";
        }

    }

}
