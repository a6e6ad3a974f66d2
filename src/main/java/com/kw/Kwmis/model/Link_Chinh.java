/*
 * Immutable holder for one main link: a system code, a display name, and an image URL that
 * Link_Chinh_Adapter requests through Volley.
 */
package com.kw.Kwmis.model;

public class Link_Chinh {

    private String ma_he_thong;
    private String ten_link;
    private String hinh_anh_link;

    public Link_Chinh(String ma_he_thong, String ten_link, String hinh_anh_link) {
        this.ma_he_thong = ma_he_thong;
        this.ten_link = ten_link;
        this.hinh_anh_link = hinh_anh_link;
    }

    public String getMa_he_thong() {
        return ma_he_thong;
    }

    public String getTen_link() {
        return ten_link;
    }

    public String getHinh_anh_link() {
        return hinh_anh_link;
    }
}
