/*
 * List with a hidden header that slides in as the user drags down from the top, and a footer that
 * asks for the next page when tapped. The header is hidden by a top padding of minus its measured
 * height. onTouchEvent sets that padding from half the finger travel and starts a refresh when the
 * finger lifts past the full height. The refreshing and loading flags block new requests until
 * onRefreshComplete or onLoadMoreComplete is called.
 */
package com.mivedex.tuyun.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedex.tuyun.R;

/**
 * 下拉刷新、点击加载更多的ListView；头部占第0行，数据从第1行开始
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private View head, foot;
	private TextView tips, more;
	private int headHeight, startY = -1, pull;
	private boolean refreshing, loading, noMore;
	private String moreText = "点击加载更多";
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		head = inflater.inflate(R.layout.list_head, null);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		// Zero specs mean UNSPECIFIED, so the unattached header reports its natural height.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		addHeaderView(head, null, false);
		foot = inflater.inflate(R.layout.listfooter_more, null);
		more = (TextView) foot.findViewById(R.id.load_more);
		foot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a load or after noDatas do nothing, so onLoadMore calls never
				// overlap.
				if (loading || noMore) {
					return;
				}
				loading = true;
				more.setText("正在加载...");
				foot.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.VISIBLE);
				loadListener.onLoadMore();
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	/** 设置后底部出现“加载更多” */
	public void setOnLoadListener(OnLoadMoreListener l) {
		loadListener = l;
		// Adds the footer only once; later calls just replace the listener.
		if (getFooterViewsCount() == 0) {
			addFooterView(foot, null, false);
		}
	}

	public void setLoadMoreStyle(int bgColor, String text, int textColor) {
		foot.setBackgroundColor(bgColor);
		more.setTextColor(textColor);
		more.setText(moreText = text);
	}

	public void removeLoadMore() {
		removeFooterView(foot);
	}

	public void onLoadMoreComplete() {
		loading = false;
		foot.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
		// Restores the custom text unless noDatas was called in the meantime.
		more.setText(noMore ? "没有更多数据了" : moreText);
	}

	/** 没有更多数据，不再加载 */
	public void noDatas() {
		noMore = true;
		more.setText("没有更多数据了");
	}

	public void onRefreshComplete() {
		refreshing = false;
		head.findViewById(R.id.head_progressBar).setVisibility(View.GONE);
		tips.setText("下拉刷新");
		head.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = (int) ev.getY();
				}
				if (startY >= 0) {
					// Half the finger travel: a 300 px drag gives pull 150, which is past a 120 px
					// header, so the tip asks the user to release.
					pull = ((int) ev.getY() - startY) / 2;
					if (pull > 0) {
						tips.setText(pull > headHeight ? "松开刷新" : "下拉刷新");
						head.setPadding(0, pull - headHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Uses the last pull from MOVE: 150 > 120 starts a refresh, while 100 lets the
				// header snap back.
				if (pull > headHeight) {
					// 松开刷新
					refreshing = true;
					// A refresh clears noMore, so the footer can load again.
					noMore = false;
					tips.setText("正在刷新...");
					head.findViewById(R.id.head_progressBar).setVisibility(View.VISIBLE);
					head.setPadding(0, 0, 0, 0);
					refreshListener.onRefresh();
				} else {
					head.setPadding(0, -headHeight, 0, 0);
				}
				pull = 0;
				break;
			}
		}
		// Always forwarded, so the list still scrolls during a pull.
		return super.onTouchEvent(ev);
	}
}
