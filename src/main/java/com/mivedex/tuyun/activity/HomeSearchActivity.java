/*
 * Search screen that offers a fixed set of hot search terms and the saved search history, and
 * hands the chosen or typed term to the home screen before closing. onCreate injects views, then
 * initDatas fills both lists from a hard-coded list and from the comma-separated history string
 * held by YingDaConfig, and initEdit wires the Enter key. Every search path calls onSearchRequest
 * on the HomeActivity held by MyApplication and then finishes. Typed and hot-list terms are also
 * appended to the stored history, while picks from the history list are not.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.HistorySearchAdapter;
import com.mivedex.tuyun.adapter.HotSearchAdapter;
import com.mivedex.tuyun.customview.CallendarGallery;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseKeyboardActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.search_edit)
	EditText edit;
	@ViewInject(R.id.search_cancel)
	TextView cancel;
	@ViewInject(R.id.search_nohistory)
	TextView noHis;
	@ViewInject(R.id.search_clearhistory)
	TextView clearHistory;
	@ViewInject(R.id.search_hotlist)
	CallendarGallery hotList;
	@ViewInject(R.id.search_historylist)
	ListView historyList;
	/**
	 * datasHistory is rebuilt on every initDatas call, and its positions index the history list
	 * rows.
	 */
	private List<String> datasHot,datasHistory;
	private HotSearchAdapter adapterHot;
	private HistorySearchAdapter adapterHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_search);
		// Injection must run before initDatas and initEdit, since both read the annotated view
		// fields.
		ViewUtils.inject(this);
		initDatas();
		initEdit();
	}
	
	private void initEdit(){
		edit.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down half of Enter, so one press triggers one search; other
				// keys fall through with false to normal text editing.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
					// Whitespace-only input is rejected and the event consumed, so nothing is
					// searched or saved.
					if(edit.getText().toString().trim().length() == 0){
						Util.getInstance().showMsg("您还没有输入信息哦~");
						return true;
					}
					((HomeActivity)((MyApplication)getApplication()).getHomeActivity()).onSearchRequest(edit.getText().toString().trim());
					// The same trimmed text goes to the home screen and to history: for input "
					// wash " both receive "wash".
					addHistory(edit.getText().toString().trim());
					finish();
				}
				return false;
			}
		});
	}
	
	@OnClick({R.id.search_cancel,R.id.search_clearhistory})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_cancel:
			finish();
			break;
		case R.id.search_clearhistory:
			clearHistory();
			break;
		default:
			break;
		}
	}

	private void initDatas(){
		datasHot = new ArrayList<String>();
		datasHot.add("免费洗车");
		datasHot.add("汽车保养");
		datasHot.add("维修");
		datasHot.add("汽车装具");
		adapterHot = new HotSearchAdapter(getApplicationContext(), datasHot);
		hotList.setAdapter(adapterHot);
		// History is one comma-joined string: "a,,b" splits into "a", "" and "b", and the blank
		// middle entry is dropped below, leaving two items; kept entries are stored untrimmed.
		String[] historys = YingDaConfig.getInstance(getApplicationContext()).getSearchHistory().split(",");
		datasHistory = new ArrayList<String>();
		for (int i = 0; i < historys.length; i++) {
			if(historys[i].trim().length() > 0)
				datasHistory.add(historys[i]);
		}
		// With no history the placeholder text replaces the list; when history exists only the
		// placeholder is hidden, so the list keeps whatever visibility it already had.
		if(datasHistory.size() == 0){
			noHis.setVisibility(View.VISIBLE);
			historyList.setVisibility(View.GONE);
		}else
			noHis.setVisibility(View.GONE);
		adapterHistory = new HistorySearchAdapter(getApplicationContext(), datasHistory);
		historyList.setAdapter(adapterHistory);
		historyList.setOnItemClickListener(historyClick);
	}
	
	/**
	 * Replays a stored term without adding it to history again.
	 */
	private AdapterView.OnItemClickListener historyClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			((HomeActivity)((MyApplication)getApplication()).getHomeActivity()).onSearchRequest(datasHistory.get(position));
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only on the first, non-repeated event; returning false leaves the
		// key unconsumed.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			finish();
		}
		return false;
	}

	@OnItemClick(R.id.search_hotlist)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		((HomeActivity)((MyApplication)getApplication()).getHomeActivity()).onSearchRequest(datasHot.get(position));
		addHistory(datasHot.get(position));
		finish();
	}
	
	public void addHistory(String name){
		YingDaConfig.getInstance(getApplicationContext()).addSearchHistory(name);
	}
	
	/**
	 * Clears the stored string first, then rebuilds both adapters through initDatas so the
	 * empty-history placeholder appears.
	 */
	public void clearHistory(){
		YingDaConfig.getInstance(getApplicationContext()).clearSearchHistory();
		datasHistory.clear();
		initDatas();
	}
}
