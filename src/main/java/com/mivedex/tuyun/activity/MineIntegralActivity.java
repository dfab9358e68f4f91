/*
 * Shows an account's points history as a paged list with three radio filters, plus today's point
 * total in a header text. onCreate sends two separate posts to the member endpoint, one for a page
 * of history and one for today's total, using the cid and password stored in YingDaConfig. Each
 * parsed page is appended to list, which holds every row loaded so far. list_data is rebuilt from
 * list as the filtered view that the adapter displays. The filter radios stay unclickable until a
 * page parses, and page moves forward in onLoadMore and back when a request fails.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.MineIntegralAdapter;
import com.mivedex.tuyun.bean.IntegralBean;
import com.mivedex.tuyun.customview.CustomListView;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineIntegralActivity extends BaseActivity implements CustomListView.OnLoadMoreListener {

    @ViewInject(R.id.head_left)
    ImageView head_left;

    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.jifenmingxi_jifen)
    TextView myScore;

    @ViewInject(R.id.jifenmingxi_rb_all)
    RadioButton rad1;
    @ViewInject(R.id.jifenmingxi_rb_shouru)
    RadioButton rad2;
    @ViewInject(R.id.jifenmingxi_rb_zhichu)
    RadioButton rad3;

    @ViewInject(R.id.none_hint)
    TextView none_hint;

    @ViewInject(R.id.jifenmingxi_lv)
    CustomListView listview;

    @ViewInject(R.id.jifenmingxi_rg)
    RadioGroup jifenmingxi_rg;

    private MineIntegralAdapter adapter;


    /**
     * Every row from every loaded page, in arrival order; it is never cleared, so the filters work
     * over all pages loaded so far.
     */
    private List<IntegralBean> list;
    /**
     * The filtered subset handed to MineIntegralAdapter; it is cleared and refilled in place, so
     * the adapter keeps the same list instance.
     */
    private List<IntegralBean> list_data;

    /**
     * The 1-based page number sent to the server; page 1 decides whether an empty result hides the
     * list and whether a new adapter is built.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_jifenmingxi);
        ViewUtils.inject(this);

        // init must run before getdatas, because the response handler appends to list, which init
        // creates.
        init();

        getdatas();

        getMyScore();
    }

    /**
     * 设置
     */
    private void init() {
        head_left.setVisibility(View.VISIBLE);
        head_title.setText(R.string.jifenmingxi);
        listview.setOnLoadListener(this);
        // The filters are disabled until the first page parses, so no filter can run against empty
        // data.
        rad1.setClickable(false);
        rad2.setClickable(false);
        rad3.setClickable(false);
        list = new ArrayList<IntegralBean>();
        list_data = new ArrayList<IntegralBean>();
    }


    @OnRadioGroupCheckedChange(R.id.jifenmingxi_rg)
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio id maps to a filter code: 1 keeps all rows, 2 and 3 keep rows whose
        // type matches one of two literal labels.
        switch (checkedId) {
            case R.id.jifenmingxi_rb_all:
                getDataFromList(1);
                break;
            case R.id.jifenmingxi_rb_shouru:
                getDataFromList(2);
                break;
            case R.id.jifenmingxi_rb_zhichu:
                getDataFromList(3);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 点击事件
     */

    @OnClick({R.id.head_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finishSelf();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds list_data from list for the given filter code. Any code other than 1, 2 or 3 leaves
     * list_data empty.
     */
    private void getDataFromList(int type) {
        list_data.clear();
        if (type == 1) {
            for (IntegralBean bean : list) {
                list_data.add(bean);
            }
        } else if (type == 2) {
            for (IntegralBean bean : list) {
                // bean.getType() comes from the itype field; a row whose type matches neither
                // label shows only under filter code 1.
                if (bean.getType().equals("收入")) {
                    list_data.add(bean);
                }
            }
        } else if (type == 3) {
            for (IntegralBean bean : list) {
                if (bean.getType().equals("支出")) {
                    list_data.add(bean);
                }
            }
        }
    }

    /**
     * 获取数据
     */
    private void getdatas() {
        // Shows the progress indicator; the handler dismisses it for every message code.
        showProgress();
        RequestParams params = MyHttpParams.setParams(
                "method", "intelist",
                "cid", YingDaConfig.getInstance(MineIntegralActivity.this).getUserInfo("cid"),
                "custpass", YingDaConfig.getInstance(MineIntegralActivity.this).getUserInfo("password"),
                "page", "" + page,
                "pnum", YingDaConfig.NUM_OF_PAGE);
        MyHttpPost.postHttp(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                disMissProgress();
                // The load-more state is reset before the result is checked, so a failed page can
                // trigger another load.
                listview.onLoadMoreComplete();
                switch (msg.what) {
                    case Code.SUCCEED:
                        try {
                            JSONObject resultObj = new JSONObject(msg.getData().getString("result"));
                            // Page 1 with no results hides the list, disables the filters and
                            // returns before any parsing.
                            if (page == 1 && resultObj.getString("resultsize").equals("0")) {
                                listview.setVisibility(View.GONE);
                                rad1.setClickable(false);
                                rad2.setClickable(false);
                                rad3.setClickable(false);
                                return;
                            }
                            // A later page with no results only marks the list as exhausted, then
                            // falls through and parses the empty array.
                            if (page != 1 && resultObj.getString("resultsize").equals("0")) {
                                listview.noDatas();
                            }
                            JSONArray arr = resultObj.getJSONArray("result");
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                IntegralBean bean = new IntegralBean();
                                bean.type = item.getString("itype");
                                bean.name = item.getString("iname");
                                bean.time = item.getString("idate");
                                bean.money = item.getString("quantity");//quantity,idate,iname,itype
                                // Rows are appended, never replaced: after pages 1 and 2 of ten
                                // rows each, list holds twenty rows.
                                list.add(bean);
                            }

                            rad1.setClickable(true);
                            rad2.setClickable(true);
                            rad3.setClickable(true);

                            // The filters are re-enabled and the view is reset to the unfiltered
                            // list, even if a filter was chosen earlier.
                            initPages();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rolls page back so the next load-more asks for the same page again.
                            // For example, if page 3 fails, page returns to 2 and the next
                            // onLoadMore requests 3.
                            if (page > 1) {
                                page--;
                            }
                        }
                        break;
                    case Code.INTENT_ERROR:
                        if (page > 1) {
                            page--;
                        }
                        rad1.setClickable(false);
                        rad2.setClickable(false);
                        rad3.setClickable(false);
                        // The network error text is shown in none_hint, enlarged to 18.
                        none_hint.setText(YingDaConfig.NET_ERROR_LOG);
                        none_hint.setTextSize(18);
                        break;
                    default:
                        break;
                }
            }
        }, "http://203.0.113.10:2016/tuyun_api/member", params);

    }

    /**
     * Rechecks the first radio and refills list_data with every row. Page 1 builds and attaches a
     * new adapter; later pages only notify the existing one.
     */
    private void initPages() {
        rad1.setChecked(true);
        rad2.setChecked(false);
        rad3.setChecked(false);


        getDataFromList(1);
        if (page == 1) {
            adapter = new MineIntegralAdapter(this, list_data);
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onLoadMore() {
        // page is incremented before the request; getdatas rolls it back if the request fails.
        page++;
        getdatas();
    }

    /**
     * 获取今日积分
     */
    private void getMyScore() {
        RequestParams params = MyHttpParams.setParams(
                "method", "intetoday",
                "cid", YingDaConfig.getInstance(MineIntegralActivity.this).getUserInfo("cid"),
                "custpass", YingDaConfig.getInstance(MineIntegralActivity.this).getUserInfo("password"));
        MyHttpPost.postHttp(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Code.SUCCEED:
                        try {
                            JSONObject obj = new JSONObject(msg.getData().getString("result"));

                            // Only the first element of the result array is read, and its integer
                            // integral field becomes the score text.
                            JSONObject item = obj.getJSONArray("result").getJSONObject(0);
                            myScore.setText(item.getInt("integral") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, "http://203.0.113.10:2016/tuyun_api/member", params);
    }
}
