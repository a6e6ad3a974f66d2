/*
 * Fills a ListView with one row per Link_Chinh, showing the link's name and an image loaded
 * through the app-wide Volley queue from Server.Hang_Doi. The list is kept by reference, so any
 * change to it shows once the view refreshes. Images arrive asynchronously and are set from the
 * response listener after getView has already returned the row.
 */
package com.kw.Kwmis.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.kw.Kwmis.R;
import com.kw.Kwmis.model.Link_Chinh;
import com.kw.Kwmis.ultil.Server;

import java.util.ArrayList;

/**
 * Danh sách link chính trong ngăn kéo: mỗi dòng là tên hệ thống và hình của nó (tải bằng Volley).
 */
public class Link_Chinh_Adapter extends BaseAdapter {

    ArrayList<Link_Chinh> Mang_Link_Chinh;
    Context context;
    /**
     * This is the shared queue from Server.Hang_Doi. It has one network thread, so image loads
     * wait behind any other requests already queued.
     */
    RequestQueue requestQueue;

    public Link_Chinh_Adapter(ArrayList<Link_Chinh> Mang_Link_Chinh, Context context) {
        this.Mang_Link_Chinh = Mang_Link_Chinh;
        this.context = context;
        this.requestQueue = Server.Hang_Doi(context);
    }

    @Override
    public int getCount() {
        return Mang_Link_Chinh.size();
    }

    @Override
    public Object getItem(int i) {
        return Mang_Link_Chinh.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so an item's id changes whenever the list order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused as they are; a row is inflated only when no view is passed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dong_link_chinh, viewGroup, false);
        }
        Link_Chinh link_chinh = Mang_Link_Chinh.get(i);
        TextView txt_ten_link = view.findViewById(R.id.TextView_ten_link);
        final ImageView img_hinh_anh_link = view.findViewById(R.id.ImageView_hinh_anh_link);
        txt_ten_link.setText(link_chinh.getTen_link());
        // Clearing the image first stops a recycled row from showing the previous item's picture
        // while the new one loads.
        img_hinh_anh_link.setImageDrawable(null);
        // A max width and height of 0 tell Volley to keep the bitmap's full size. The null error
        // listener means a failed load leaves the image empty.
        requestQueue.add(new ImageRequest(link_chinh.getHinh_anh_link(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                img_hinh_anh_link.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        return view;
    }
}
