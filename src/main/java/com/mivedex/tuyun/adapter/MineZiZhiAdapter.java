/*
 * Shows each ZiZhiBean as a row from activity_mine_zizhirenzheng_item. Five of its values are each
 * prefixed with a fixed Chinese label, and a state field is colored by its value. The
 * LayoutInflater is taken once in the constructor and reused for every new row. Rows are recycled
 * through the private Item holder, which ViewUtils.inject fills from its @ViewInject ids and which
 * is kept in the view tag.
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
import com.mivedex.tuyun.bean.ZiZhiBean;

import java.util.List;

public class MineZiZhiAdapter extends BaseAdapter
{
    private List<ZiZhiBean> list;
    private LayoutInflater inflater;
    private Context context;

    public MineZiZhiAdapter(Context context, List<ZiZhiBean> list)
    {
        this.list = list;
        this.context = context;
        // The inflater is made from the same context that later resolves the colors, so one
        // non-null context serves both uses.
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
            convertView = inflater.inflate(R.layout.activity_mine_zizhirenzheng_item, null);
            ViewUtils.inject(item, convertView);
            convertView.setTag(item);
        }
        else
        {
            item = (Item) convertView.getTag();
        }
        ZiZhiBean bean = list.get(position);
        // Java string concatenation turns a null getter result into the text "null" after its
        // label rather than throwing.
        item.zizhi_type.setText("服务类型：" + bean.getType());
        item.zizhi_fuwu_num.setText("已服务：" + bean.getFuwu());
        item.zizhi_jifen.setText("积分：" + bean.getJifen());
        item.zizhi_pingfen.setText("评分：" + bean.getPingfen());
        // The date label is paired with getStarttime.
        item.zizhi_time.setText("截止日期：" + bean.getStarttime());
        // The state is shown as is, and a null state throws at the first equals below.
        String state = bean.getState();
        item.zizhi_state.setText(state);
        // Only these three exact strings change the color: "未通过" and "已通过" set huitext_color, and
        // "待审核" sets red_txt_color. Any other value keeps whatever color the view already had,
        // which on a recycled row comes from an earlier item.
        if (state.equals("未通过"))
        {
            item.zizhi_state.setTextColor(context.getResources().getColor(R.color.huitext_color));
        }
        else if (state.equals("已通过"))
        {
            item.zizhi_state.setTextColor(context.getResources().getColor(R.color.huitext_color));
        }
        else if (state.equals("待审核"))
        {
            item.zizhi_state.setTextColor(context.getResources().getColor(R.color.red_txt_color));
        }
        return convertView;
    }

    private class Item
    {

        @ViewInject(R.id.zizhi_type)
        TextView zizhi_type;
        @ViewInject(R.id.zizhi_fuwu_num)
        TextView zizhi_fuwu_num;
        @ViewInject(R.id.zizhi_jifen)
        TextView zizhi_jifen;
        @ViewInject(R.id.zizhi_pingfen)
        TextView zizhi_pingfen;
        @ViewInject(R.id.zizhi_time)
        TextView zizhi_time;
        @ViewInject(R.id.zizhi_state)
        TextView zizhi_state;
    }
}
