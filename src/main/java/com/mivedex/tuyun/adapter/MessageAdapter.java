/*
 * Lists MessageBean items as item_message rows showing a title, a time and a body rendered from
 * HTML. The holder's TextViews are looked up with findViewById rather than injected by annotation.
 * They are cached in a Holder stored as the view's tag, so recycled rows skip the lookups.
 */
package com.mivedex.tuyun.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.MessageBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageBean> datas;
	private Context con;

	public MessageAdapter(Context con, List<MessageBean> datas) {
		super();
		this.datas = datas;
		this.con = con;

	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The three lookups run only for a new row; a recycled row gets them back from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.item_message, null);
			holder = new Holder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_message_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_message_time);
			holder.context = (TextView) convertView
					.findViewById(R.id.item_message_context);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.time.setText(datas.get(position).time);
		holder.title.setText(datas.get(position).title);
		// Html.fromHtml turns markup in the context field into styled text, so "<b>Hi</b>" shows
		// Hi in bold rather than the literal tags.
		holder.context.setText(Html.fromHtml(datas.get(position).context));
		return convertView;
	}

	class Holder {
		TextView title;
		TextView context;
		TextView time;
	}
}
