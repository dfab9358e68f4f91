/*
 * Feeds a list of ImgBean items to an AdapterView, one image per row, and recycles row views
 * through a ViewHolder kept in each view's tag. Each image is fetched by xUtils BitmapUtils from
 * the item's imgUrl, and the launcher icon is shown when loading fails.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.ImgBean;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
    protected Context con;
    private List<ImgBean> list;
    private BitmapUtils utils;
    private BitmapDisplayConfig config;

    public GalleryAdapter(Context con, List<ImgBean> list) {
        this.con = con;
        this.list = list;
        utils = new BitmapUtils(con);
        config = new BitmapDisplayConfig();
        // The failure drawable is set once here, and this same config object is passed to every
        // display call.
        config.setLoadFailedDrawable(con.getResources().getDrawable(
                R.drawable.ic_launcher));
    }

    public GalleryAdapter(Context con) {
        this.con = con;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // ImageView is looked up once; a recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(con).inflate(R.layout.gellery_item, null);
            holder.img = (ImageView) view.findViewById(R.id.gellery_item_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Runs for new and recycled rows alike, so a reused ImageView is pointed at the current
        // position's URL.
        utils.display(holder.img, list.get(position).imgUrl, config);

        return view;
    }

    public class ViewHolder {
        ImageView img;
    }
}
