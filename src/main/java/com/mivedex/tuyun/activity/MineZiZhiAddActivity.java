/*
 * Lets the account apply for a new qualification by picking a service type from a Spinner. The
 * type list is fetched with the authrule method from the system endpoint when the screen opens.
 * Each entry's jianjie text is shown in intro when it is selected. Submitting sends the selected
 * entry's id and the current time to the member endpoint with addauth. On a "1" result code the
 * screen sets result 200 and finishes, so the caller can tell that an application was added.
 */
package com.mivedex.tuyun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemSelected;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.adapter.SpinnerAdapter;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineZiZhiAddActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    @ViewInject(R.id.head_left)
    ImageView head_left;
    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.zizhi_add_add)
    TextView zizhi_add_add;

    @ViewInject(R.id.zizhirenzhengadd_intro)
    TextView intro;

    /**
     * The spinner's entries, filled only by a successful authrule response; it stays null until
     * then, which commitConfrom checks.
     */
    private List<ItemBean> datas;

    @ViewInject(R.id.zizhi_add_servertype)
    Spinner servertype;
    private SpinnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_zizhirenzheng_add);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        head_left.setVisibility(View.VISIBLE);
        head_title.setText(R.string.zizhi_add);

        // The spinner data is fetched once, when the screen is created; nothing fetches it again.
        requestSpinnerDatas();
    }

    @OnClick({R.id.head_left, R.id.zizhi_add_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finishSelf();
                break;
            case R.id.zizhi_add_add:
                commitConfrom();
                break;
            default:
                break;
        }
    }

    private void requestSpinnerDatas() {
        showProgress();
        RequestParams params = MyHttpParams.setParams(
                "method", "authrule",
                "cid", YingDaConfig.getInstance(getApplicationContext()).getUserInfo("cid"),
                "custpass", YingDaConfig.getInstance(getApplicationContext()).getUserInfo("password"));
        // The request is tied to the application context, not to the activity.
        MyHttpPost.postHttp(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        try {
                            JSONObject obj = new JSONObject(msg.getData().getString("result"));//"authrule"
                            JSONArray arr = obj.getJSONArray("result");
                            // datas is replaced with a new list, not appended to, so the spinner
                            // always matches the latest response.
                            datas = new ArrayList<ItemBean>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject item = arr.getJSONObject(i);
                                ItemBean bean = new ItemBean(item.getString("id"), item.getString("name"));
                                // jianjie is kept in info so onItemSelected can show it without
                                // another request.
                                bean.info = item.getString("jianjie");
                                datas.add(bean);
                            }
                            // The adapter is built from datas itself, so a spinner position is
                            // also an index into datas.
                            adapter = new SpinnerAdapter(getApplicationContext(), datas);
                            servertype.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, "http://203.0.113.10:2016/tuyun_api/system", params, false);
    }


    private void commitConfrom() {
        // Without type data there is no id to send, so the request is not made.
        if (datas == null || datas.size() == 0) {
            Util.getInstance().showMsg("未获取到服务类型哦");
            return;
        }
        showProgress();
        RequestParams params = MyHttpParams.setParams(
                "method", "addauth",
                "cid", YingDaConfig.getInstance(MineZiZhiAddActivity.this).getUserInfo("cid"),
                "custpass", YingDaConfig.getInstance(MineZiZhiAddActivity.this).getUserInfo("password"),
                "authrule", datas.get(servertype.getSelectedItemPosition()).id,
                "appdate", Util.getInstance().nowTime());
        MyHttpPost.postHttp(MineZiZhiAddActivity.this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        try {
                            JSONObject obj = new JSONObject(msg.getData().getString("result"));
                            String reason = obj.getString("reason");
                            Util.getInstance().showMsg(reason);
                            if (obj.getString("resultcode").startsWith("1")) {
                                // Result code 200 is how the caller learns that an application was
                                // added. setResult is called before finishSelf so that it is
                                // delivered.
                                setResult(200);
                                finishSelf();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }, "http://203.0.113.10:2016/tuyun_api/member", params, false);
    }

    @Override
    @OnItemSelected(R.id.zizhi_add_servertype)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Shows the jianjie text of the chosen type. This runs only after the adapter is set, so
        // datas already holds the entries.
        intro.setText(datas.get(position).info);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

}
