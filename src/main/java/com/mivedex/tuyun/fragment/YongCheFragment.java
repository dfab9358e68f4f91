/*
 * Claim form shown inside LiPeiServiceActivity that collects a plate number, a claim type, a
 * contact person, a phone number, a location, a time and three photos. When the view is created,
 * the location, phone and contact fields are prefilled, and the claim types are fetched with
 * "claimstype" into the spinner. onActivityCreated then adds photo slots, one per entry from
 * DataItem.getPhoto3, and each slot hands its index to the host's photoChoose. Tapping the
 * location asks the host to open MapGetGeoActivity for a result, and setLocalData applies the
 * returned coordinates and address. Commit runs checkInput and then commitMsg, which needs the
 * host's first three imgFileName entries to be non-empty before it posts "claimsadd".
 */
package com.mivedex.tuyun.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.activity.LiPeiServiceActivity;
import com.mivedex.tuyun.activity.MapGetGeoActivity;
import com.mivedex.tuyun.adapter.SpinnerAdapter;
import com.mivedex.tuyun.bean.ItemBean;
import com.mivedex.tuyun.bean.PhotoUIBean;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DataItem;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YongCheFragment extends Fragment {

    /**
     * Starts as null, because the onCreateView parameter of the same name shadows it; setSetting
     * fills it from getActivity() when first needed.
     */
    private LayoutInflater inflater;

    @ViewInject(R.id.yongche_carcode)
    private EditText carCode;

    @ViewInject(R.id.yongche_type)
    private Spinner type;

    @ViewInject(R.id.yongche_linkedman)
    private EditText linkedman;

    @ViewInject(R.id.yongche_telnum)
    private EditText telnum;

    @ViewInject(R.id.yongche_location)
    private TextView location;

    @ViewInject(R.id.yongche_time)
    private TextView time;

    /**
     * Starting coordinates are copied from MyApplication when the fragment is built; setLocalData
     * replaces them.
     */
    double LON = MyApplication.LON;
    double LAT = MyApplication.LAT;

    @ViewInject(R.id.yongchepics)
    private LinearLayout photo_ll;

    List<PhotoUIBean> list;

    /**
     * Fallback width used when Util reports a width that is not positive.
     */
    int screenWidth = 480;
    /**
     * The same pixel margin is used both in the slot width formula and in the slot layout margins.
     */
    final int MARGIN = 10;

    private List<ItemBean> datas;

    private SpinnerAdapter adapter;

    LiPeiServiceActivity activity;

    /**
     * Holds the image and title of one inflated photo_item; ViewUtils.inject fills it.
     */
    public class Item {
        @ViewInject(R.id.photo_item_img)
        ImageView photo_item_img;
        @ViewInject(R.id.photo_item_title)
        TextView photo_item_title;
    }

    /**
     * Reassigned for every slot, so after setSetting it refers only to the last one.
     */
    Item item = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a LiPeiServiceActivity; its progress dialog, imgFileName array and
        // activity results are all used.
        this.activity = (LiPeiServiceActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_yongche, null);
        // Injection has to come first, because initEdittext and requestSpinnerDatas write to the
        // injected views.
        ViewUtils.inject(this, view);
        initEdittext();
        requestSpinnerDatas();
        return view;
    }

    /*
      * 配置数据信息
      */
    private void initEdittext() {
        location.setText(MyApplication.ADDRESS);

        // The phone is prefilled from "name" in the "UserLogin" preferences; the default "" leaves
        // the field untouched.
        String telStr = MyApplication.getInstance().getSharedPreferences("UserLogin", Context.MODE_PRIVATE).getString("name", "");
        String linkedmanStr = YingDaConfig.getInstance(activity.getApplicationContext()).getUserInfo("realname");

        if (!telStr.equals(""))
            telnum.setText(telStr);
        if (!linkedmanStr.equals(""))
            linkedman.setText(linkedmanStr);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreateView because setSetting calls getActivity() and
        // needs photo_ll already injected.
        list = DataItem.getInstance().getPhoto3();
        setSetting("", list, 0);
    }

    @OnClick({R.id.yongche_location, R.id.yongche_commit})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.yongche_location:
                // Started through the host, so the result arrives in the host's onActivityResult
                // with request code 1001.
                activity.startActivityForResult(new Intent(activity, MapGetGeoActivity.class).putExtra("type", "start"), 1001);
                break;
            case R.id.yongche_commit:
                checkInput();
                break;
        }
    }

    private void clearEditText() {
        carCode.setText("");
        linkedman.setText("");
        telnum.setText("");
    }

    /**
     * Inflates one photo_item per list entry into photo_ll, each a square of the same size. Views
     * are appended, so a second call adds another row of slots.
     */
    public void setSetting(String title, List<PhotoUIBean> list, int index) {

        screenWidth = Util.getInstance().getScreenWidth(activity);

        final int size = list.size();
        if (screenWidth <= 0) {
            screenWidth = 480;
        }
        Log.e("PhotoFragment", getActivity().getLocalClassName() + "____" + (inflater == null));

        // Example: a width of 1080 with 3 slots gives (1080 - 20) / 3 - 20 = 353 - 20 = 333 px per
        // side. An empty list divides by zero and throws ArithmeticException.
        final int viewWidth = (screenWidth - 2 * MARGIN) / (size) - 2 * MARGIN;
        if (inflater == null) {
            inflater = LayoutInflater.from(getActivity());
        }
        // A single LayoutParams object is shared by every slot, with margins on the left, top and
        // right only.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewWidth);
        params.setMargins(MARGIN, MARGIN, MARGIN, 0);
        for (int i = 0; i < size; i++) {
            // The final copy of i lets each listener pass its own slot index to photoChoose.
            final int j = i;

            View v = inflater.inflate(R.layout.photo_item, null);
            item = new Item();
            ViewUtils.inject(item, v);
            item.photo_item_img.setImageResource(list.get(i).getImg());
            item.photo_item_title.setText(list.get(i).getName());

            item.photo_item_img.setLayoutParams(params);

            photo_ll.addView(v);

            item.photo_item_img.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View iv) {
                            ((BaseActivity) getActivity()).photoChoose((ImageView) iv, false, j);
                        }
                    }
            );

        }
    }

    private void requestSpinnerDatas() {
        // The time field is filled right away and refreshed again when the types arrive.
        time.setText(Util.getInstance().nowTime());
        activity.showProgress();
        RequestParams params = MyHttpParams.setParams(
                "method", "claimstype",
                "cid", YingDaConfig.getInstance(activity).getUserInfo("cid"),
                "custpass", YingDaConfig.getInstance(activity).getUserInfo("password"),
                "flag", "1");
        // Only SUCCEED is handled; for any other code the progress dialog is hidden and the
        // spinner stays empty.
        MyHttpPost.postHttp(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                activity.disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        JSONObject obj;
                        try {
                            obj = new JSONObject(msg.getData().getString("result"));
                            JSONArray arr = obj.getJSONArray("result");
                            // The list is replaced, not appended to, and checkInput treats null or
                            // empty as "types not loaded".
                            datas = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj1 = arr.getJSONObject(i);
                                // Each entry becomes one spinner item; its id is what commitMsg
                                // later sends as ctype.
                                ItemBean bean = new ItemBean(obj1.getString("id"), obj1.getString("sname"));
                                datas.add(bean);
                            }
                            time.setText(Util.getInstance().nowTime());
                            adapter = new SpinnerAdapter(activity.getApplicationContext(), datas);
                            type.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }, "http://203.0.113.10:2016/tuyun_api/system", params, false);
    }

    /*
      * 填写数据检查
      */
    private void checkInput() {
        String carCodeStr = carCode.getText().toString().trim();
        String linkedManStr = linkedman.getText().toString().trim();
        String telStr = telnum.getText().toString().trim();
        String locationStr = location.getText().toString().trim();

        // Fields are checked in order, and the first empty one shows its message and stops the
        // submit.
        if (carCodeStr.equals("")) {
            Util.getInstance().showMsg("请输入车牌号");
        } else if (linkedManStr.equals("")) {
            Util.getInstance().showMsg("请输入联系人");
        } else if (telStr.equals("")) {
            Util.getInstance().showMsg("请输入联系电话");
        } else if (telStr.equals("")) {
            Util.getInstance().showMsg("请输入联系电话");
        } else if (locationStr.equals("")) {
            Util.getInstance().showMsg("请输入出险位置");
        } else if (datas == null || datas.isEmpty()) {
            requestSpinnerDatas();
        } else {
            // The spinner position indexes datas directly, which is the same list the adapter was
            // built from.
            commitMsg(carCodeStr, datas.get(type.getSelectedItemPosition()).id, linkedManStr,
                    telStr, locationStr, time.getText().toString().trim(), LON, LAT);
        }

    }

    private void commitMsg(String carnum, String type,
                           String linkedMan, String tel, String location, String time, double LON, double LAT) {


        // Each of the first three entries in the host's imgFileName must be non-empty; the first
        // empty one shows its message and nothing is sent.
        if (activity.imgFileName[0].equals("")) {
            Util.getInstance().showMsg("前景图片上传失败，请重新选择正面图片");
            return;
        } else if (activity.imgFileName[1].equals("")) {
            Util.getInstance().showMsg("左侧图片上传失败，请重新选择背面图片");
            return;
        } else if (activity.imgFileName[2].equals("")) {
            Util.getInstance().showMsg("右侧图片上传失败，请重新选择背面图片");
            return;
        }

        activity.showProgress();

        // cltype is fixed at "1", and the coordinates are sent as decimal strings through string
        // concatenation.
        RequestParams params = MyHttpParams.setParams(
                "method", "claimsadd",
                "cid", YingDaConfig.getInstance(activity).getUserInfo("cid"),
                "custpass", YingDaConfig.getInstance(activity).getUserInfo("password"),
                "cltype", "1",
                "ctype", type,
                "cltag", carnum,
                "cname", linkedMan,
                "cphone", tel,
                "cpic1", activity.imgFileName[0],
                "cpic2", activity.imgFileName[1],
                "cpic3", activity.imgFileName[2],
                "caddress", location,
                "clongitude", LON + "",
                "clatitude", LAT + "",
                "ctime", time
        );
        MyHttpPost.postHttp(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                activity.disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        JSONObject obj;
                        try {
                            obj = new JSONObject(msg.getData().getString("result"));
                            String reason = obj.getString("reason");
                            Util.getInstance().showMsg(reason);
                            // The reason is shown for every reply, but the fields are cleared only
                            // when resultcode starts with "1", such as "100". The photos and the
                            // spinner are not reset.
                            if (obj.getString("resultcode").startsWith("1"))
                                clearEditText();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }, "http://203.0.113.10:2016/tuyun_api/business", params, false);
    }

    /**
     * Expects the extras "lat", "lon" and "address". Bundle.getDouble returns 0.0 for a missing
     * key, and those values are what commitMsg sends.
     */
    public void setLocalData(Intent data) {
        Bundle bd = data.getExtras();
        LAT = bd.getDouble("lat");
        LON = bd.getDouble("lon");
        location.setText(bd.getString("address"));
    }

}
