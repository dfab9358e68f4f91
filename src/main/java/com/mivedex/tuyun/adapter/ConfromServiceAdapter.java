/*
 * Supplies a list widget with one row per Servicebean, copying five text fields of each bean into
 * a row inflated from item_confrom. The constructor keeps the given list by reference, so the
 * count and the row contents follow whatever that list holds when the widget next asks. getView
 * reuses recycled rows through a Holder kept in the view's tag, whose TextViews xUtils fills from
 * the @ViewInject ids.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.Servicebean;

import java.util.List;

public class ConfromServiceAdapter extends BaseAdapter {
    private List<Servicebean> datas;
    private Context con;

    public ConfromServiceAdapter(Context con, List<Servicebean> datas) {
        super();
        this.datas = datas;
        this.con = con;

    }

    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null before the widget first asks for the
        // count.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and injected. The cast in the else branch relies on every
        // recycled row having been built here with a Holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(con).inflate(
                    R.layout.item_confrom, null);
            holder = new Holder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each field is written on every call, because a recycled row still shows the text of the
        // item it last displayed.
        holder.customer.setText(datas.get(position).customerName);
        holder.progress.setText(datas.get(position).progress);
        holder.serviceName.setText(datas.get(position).serviceName);
        holder.telCode.setText(datas.get(position).telcode);
        holder.code.setText(datas.get(position).code);

        return convertView;
    }

    class Holder {
        @ViewInject(R.id.item_confrom_customer)
        TextView customer;
        @ViewInject(R.id.item_confrom_servicename)
        TextView serviceName;
        @ViewInject(R.id.item_confrom_telcode)
        TextView telCode;
        @ViewInject(R.id.item_confrom_code)
        TextView code;
        @ViewInject(R.id.item_confrom_progress)
        TextView progress;
    }

}
