/*
 * Shows IntegralBean records as rows of name, signed amount and time. Row views are recycled. On
 * first inflation xUtils ViewUtils injects the three TextViews into an Item holder, which is
 * stored as the view's tag. Later calls read the holder back from the tag.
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
import com.mivedex.tuyun.bean.IntegralBean;

import java.util.List;

public class MineIntegralAdapter extends BaseAdapter
{
    private List<IntegralBean> list;
    private LayoutInflater inflater;

    public MineIntegralAdapter(Context context, List<IntegralBean> list)
    {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Item item = null;
        if (convertView == null)
        {
            item = new Item();
            convertView = inflater.inflate(R.layout.jifenmingxi_item, null);
            // inject fills the holder's fields from the ids in their @ViewInject annotations, so
            // it must run before the holder is tagged and reused.
            ViewUtils.inject(item, convertView);
            convertView.setTag(item);
        }
        else
        {
            item = (Item) convertView.getTag();
        }
        IntegralBean bean = list.get(position);
        item.jifenmingxi_item_name.setText(bean.getName());
        String type;
        // Only a type exactly equal to "收入" gets a plus sign, and any other value gets a minus.
        // For money "50", an income row shows "+50" and every other row shows "-50".
        if (bean.type.equals("收入"))
            type = "+";
        else
            type = "-";
        item.jifenmingxi_item_money.setText(type + bean.getMoney());
        item.jifenmingxi_item_time.setText(bean.getTime());
        return convertView;
    }

    /**
     * Holder whose three TextViews are filled by ViewUtils.inject from the annotated layout ids.
     */
    private class Item
    {
        @ViewInject(R.id.jifenmingxi_item_name)
        TextView jifenmingxi_item_name;
        @ViewInject(R.id.jifenmingxi_item_money)
        TextView jifenmingxi_item_money;
        @ViewInject(R.id.jifenmingxi_item_time)
        TextView jifenmingxi_item_time;
    }
}
