/*
 * Shows and edits the signed-in user's profile screen: avatar, name, sex, phones, plate, vehicle
 * data, QQ and verification status. On create it re-sends the login request with stored
 * credentials and, when the reply's result code starts with "1", saves the returned user record
 * and fills the views from the cached user info. Edits arrive from the click handler, the
 * InputEditText callback or the image-picker hook, and each goes through commitMessage. That
 * method posts one key/value pair to the member API and, on success, writes the value into the
 * local user preferences.
 */
package com.mivedex.tuyun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.bean.JSONBean;
import com.mivedex.tuyun.bean.JSONRegisterArrayBean;
import com.mivedex.tuyun.customview.InputEditText;
import com.mivedex.tuyun.http.MyHttpParams;
import com.mivedex.tuyun.http.MyHttpPost;
import com.mivedex.tuyun.util.Code;
import com.mivedex.tuyun.util.DesUtil;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;
import com.mining.app.zxing.view.TextViewPhone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoActivity extends BaseActivity implements InputEditText.EditCallback {


    /**
     * Field names sent to the server as "ckey" by commitMessage; each pairs with the matching
     * *_KEY2 below.
     */
    String CARCODE_KEY = "licenseno"; // 车牌号
    String QQ_KEY = "qq";
    String REALNAME_KEY = "realname";
    String IMG_KEY = "logo";
    String SEX_KEY = "sex";
    String MOBILE_KEY = "mobile2";

    /**
     * Local preference keys written after a successful update and read back in
     * initAfterRequestInfo; only some differ from the server names (logo vs custlogo, sex vs
     * custsex, mobile2 vs custmobile2).
     */
    String CARCODE_KEY2 = "licenseno"; // 车牌号
    String QQ_KEY2 = "qq";
    String REALNAME_KEY2 = "realname";
    String IMG_KEY2= "custlogo";
    String SEX_KEY2 = "custsex";
    String MOBILE_KEY2 = "custmobile2";



    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.head_left)
    ImageView head_left;
    @ViewInject(R.id.mineinfo_img)
    ImageView mineinfo_img;
    @ViewInject(R.id.mineinfo_nicheng)
    TextView mineinfo_nicheng;
    @ViewInject(R.id.mineinfo_shimingrenzheng)
    TextView mineinfo_shimingrenzheng;
    @ViewInject(R.id.mineinfo_changepwd_rl)
    RelativeLayout mineinfo_changepwd_rl;
    @ViewInject(R.id.mineinfo_shimingrenzheng_rl)
    RelativeLayout mineinfo_shimingrenzheng_rl;
    @ViewInject(R.id.mineinfo_zizhirenzheng)
    TextView mineinfo_zizhirenzheng;
    @ViewInject(R.id.mineinfo_zizhirenzheng_rl)
    RelativeLayout mineinfo_zizhirenzheng_rl;
    @ViewInject(R.id.mineinfo_mineintegral)
    TextView mineinfo_mineintegral;
    @ViewInject(R.id.mineinfo_mineintegral_rl)
    RelativeLayout mineinfo_mineintegral_rl;
    @ViewInject(R.id.mineinfo_weixin_rl)
    RelativeLayout mineinfo_weixin_rl;
    @ViewInject(R.id.mineinfo_weixin)
    TextView mineinfo_weixin;
    @ViewInject(R.id.mineinfo_qq_rl)
    RelativeLayout mineinfo_qq_rl;
    @ViewInject(R.id.mineinfo_qq)
    TextView mineinfo_qq;
    @ViewInject(R.id.mineinfo_sex)
    TextView sexTV;
    @ViewInject(R.id.mineiinfo_phonenum_bangding)
    TextView tel1TV;
    @ViewInject(R.id.mineiinfo_phonenum_lianxi)
    TextViewPhone mineiinfo_phonenum_lianxi;
    @ViewInject(R.id.mineiinfo_phonenum_lianxi_ll)
    LinearLayout mineiinfo_phonenum_lianxi_ll;
    @ViewInject(R.id.mineinfo_carno)
    TextView mineinfo_carno;
    @ViewInject(R.id.mineinfo_carno_rl)
    RelativeLayout mineinfo_carno_rl;
    @ViewInject(R.id.mineinfo_chejiahao)
    TextView vinTV;
    @ViewInject(R.id.mineinfo_baoxiandata)
    TextView timeTV;


    /**
     * Verification status cached when the views are filled; the click handlers re-read the config
     * instead of using this field.
     */
    String shimingstate;

    /**
     * Local path of the most recently picked avatar, set in getImageUri.
     */
    private String mineImgUri = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mineinfo);
        ViewUtils.inject(this);


        // The request is asynchronous, so init runs first; the profile views are only filled
        // later, from the response handler.
        requestInfo();

        init();

    }

    /**
     * Reads every value from the YingDaConfig cache, so it must run after requestInfo has saved
     * the login result.
     */
    private void initAfterRequestInfo() {
        YingDaConfig config = YingDaConfig.getInstance(getApplicationContext());
        String logoURL = config.getUserInfo(IMG_KEY2);

        String niceName = config.getUserInfo(REALNAME_KEY2);
        String sexStr = config.getUserInfo(SEX_KEY2);
        String tel1Str = config.getUserInfo("mobile");
        String tel2Str = config.getUserInfo(MOBILE_KEY2);
        String carCodeStr = config.getUserInfo(CARCODE_KEY2);
        String vin = config.getUserInfo("vin");
        // Start and end dates are joined with no separator, e.g. "2020-01-01" and "2021-01-01"
        // give "2020-01-012021-01-01".
        String timeStr = config.getUserInfo("begindate") + config.getUserInfo("enddate");
        String wxStr = config.getUserInfo("openid");
        String qqStr = config.getUserInfo(QQ_KEY2);

        // Only the three RENZHENG_STATE values change the label; any other status leaves the
        // label's layout text in place.
        shimingstate = YingDaConfig.getInstance(getApplicationContext()).getUserInfo("realstatus");

        if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[0])) {
            mineinfo_shimingrenzheng.setText("待审核");
        } else if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[1])) {
            mineinfo_shimingrenzheng.setText("已认证");
        } else if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[2])) {
            mineinfo_shimingrenzheng.setText("认证失败");
        }

        // The avatar is loaded only when a file name is stored and it is not the literal text
        // "null"; otherwise the view keeps its layout image.
        if (!logoURL.equals("null") && !logoURL.equals("")) {
            Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/" + logoURL, mineinfo_img, R.drawable.head_icon3);

        }


        // Server values may come back as the text "null", and setNameToTV blanks them instead of
        // showing that word.
        setNameToTV(niceName, mineinfo_nicheng);
        setSexToTV(sexStr, sexTV);
        setNameToTV(tel1Str, tel1TV);
        setTelToTV(tel2Str, mineiinfo_phonenum_lianxi);
        setNameToTV(carCodeStr, mineinfo_carno);
        setNameToTV(vin, vinTV);
        setNameToTV(timeStr, timeTV);
        setNameToTV(wxStr, mineinfo_weixin);
        setNameToTV(qqStr, mineinfo_qq);
    }

    private void init() {
        head_left.setVisibility(View.VISIBLE);
        head_title.setText(R.string.mineinfo);


    }


    /**
     * Any value containing the substring "null" anywhere, or an empty one, is shown as blank;
     * everything else is shown unchanged.
     */
    private void setNameToTV(String nameStr, TextView textView) {

        if (nameStr.contains("null") || nameStr.equals("")) {
            textView.setText("");
        } else {
            textView.setText(nameStr);
        }
    }

    /**
     * Same blanking rule as setNameToTV, but a real number is set through
     * TextViewPhone.setTextphone rather than plain setText.
     */
    private void setTelToTV(String telStr, TextViewPhone textViewPhone) {

        if (telStr.contains("null") || telStr.equals("")) {
            textViewPhone.setText("");
        } else {
            textViewPhone.setTextphone(telStr);
        }
    }


    /**
     * Only the exact string "female" gives the female label; "male", an empty value or anything
     * else shows the male label.
     */
    private void setSexToTV(String sexStr, TextView textView) {
        if (sexStr.equals("female")) {
            textView.setText("女");
        } else {
            textView.setText("男");
        }
    }

    // Input types: 1 = phone, 2 = QQ, 3 = nickname, 4 = plate number
    @OnClick({R.id.mineinfo_mineintegral_rl, R.id.mineinfo_shimingrenzheng_rl,
            R.id.mineinfo_carno_rl, R.id.mineinfo_zizhirenzheng_rl, R.id.mineiinfo_phonenum_lianxi_ll, R.id.mineinfo_img, R.id.head_left, R.id.mineinfo_changepwd_rl, R.id.mineinfo_qq_rl, R.id.mineinfo_nicheng, R.id.mineinfo_sex_click, R.id.mineinfo_weixin_rl
    })
    public void onClick(View v) {
        // The numeric type passed to InputEditText.Input comes back unchanged in callback, which
        // chooses the key pair to update.
        switch (v.getId()) {
            case R.id.head_left:
                finishSelf();
                break;
            case R.id.mineinfo_img:
                photoChoose(mineinfo_img, false);
                break;
            case R.id.mineinfo_nicheng:
                InputEditText.getIntance().Input(MineInfoActivity.this, 3, mineinfo_nicheng, getResources().getString(R.string.mineinfo_input_nicheng_hint), "昵称", this);
                break;
            case R.id.mineinfo_sex_click:
                // Once verification status is RENZHENG_STATE[1], sex can no longer be changed, so
                // only a dialog is shown.
                if (YingDaConfig.getInstance(getApplicationContext()).getUserInfo("realstatus").equals(YingDaConfig.RENZHENG_STATE[1])) {
                    mineinfo_shimingrenzheng.setText("已认证");
                    Util.showDialogMessage("已经实名认证，不能修改了哟~", MineInfoActivity.this);
                } else {
                    // The label is flipped before the request is sent, and the value posted is the
                    // new sex: a female label becomes male and posts "male".
                    if (sexTV.getText().toString().trim().equals("女")) {
                        sexTV.setText("男");
                        commitMessage(SEX_KEY, "male", SEX_KEY2);
                    } else {
                        sexTV.setText("女");
                        commitMessage(SEX_KEY, "female", SEX_KEY2);
                    }
                }
                break;
            case R.id.mineinfo_changepwd_rl:
                startNewActivity(new Intent(MineInfoActivity.this, ForgetPwdActivity.class));
                break;
            case R.id.mineinfo_shimingrenzheng_rl:
                // This local variable shadows the field, so the current cached status is used
                // rather than the one read when the screen was filled.
                String shimingstate = YingDaConfig.getInstance(getApplicationContext()).getUserInfo("realstatus");
                // Pending and approved states only show a dialog; a failed or unknown status opens
                // the verification screen so the user can submit again.
                if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[0])) {
                    Util.showDialogMessage("您的资料正在认证哦，请耐心等待~~", MineInfoActivity.this);
                } else if (shimingstate.equals(YingDaConfig.RENZHENG_STATE[1])) {
                    Util.showDialogMessage("您已通过实名认证，无需再次认证哦~", MineInfoActivity.this);
                } else {
                    startNewActivity(new Intent(MineInfoActivity.this, MineShiMingRenZhengActivity.class));
                }
                break;
            case R.id.mineiinfo_phonenum_lianxi_ll:
                InputEditText.getIntance().Input(MineInfoActivity.this, 1, mineiinfo_phonenum_lianxi, getResources().getString(R.string.mineinfo_input_phone_hint), "联系电话", this);
                break;
            case R.id.mineinfo_qq_rl:
                InputEditText.getIntance().Input(MineInfoActivity.this, 2, mineinfo_qq, getResources().getString(R.string.mineinfo_input_qq_hint), "QQ绑定", this);
                break;
            case R.id.mineinfo_zizhirenzheng_rl:
                // Only the approved state opens the qualification screen; pending, failed and any
                // other status all show the same dialog.
                String text = YingDaConfig.getInstance(getApplicationContext()).getUserInfo("realstatus");
                if (text.equals(YingDaConfig.RENZHENG_STATE[0])) {
                    Util.showDialogMessage("对不起，您只有通过实名认证才能添加资\n质认证哦~!", MineInfoActivity.this);
                } else if (text.equals(YingDaConfig.RENZHENG_STATE[1])) {
                    startNewActivity(new Intent(MineInfoActivity.this, MineZiZhiRenZhengActivity.class));
                } else if (text.equals(YingDaConfig.RENZHENG_STATE[2])) {
                    Util.showDialogMessage("对不起，您只有通过实名认证才能添加资\n质认证哦~!", MineInfoActivity.this);
                } else {
                    Util.showDialogMessage("对不起，您只有通过实名认证才能添加资\n质认证哦~!", MineInfoActivity.this);
                }
                break;
            case R.id.mineinfo_carno_rl:
                InputEditText.getIntance().Input(MineInfoActivity.this, 4, mineinfo_carno, getResources().getString(R.string.mineinfo_input_carno_hint), "车牌号", this);
                break;
            case R.id.mineinfo_mineintegral_rl:
                startNewActivity(new Intent(MineInfoActivity.this, MineIntegralActivity.class));
                break;
        }
    }

    /**
     * Hook from BaseActivity, reached after photoChoose picks an image; newPath is the file that
     * gets uploaded.
     */
    @Override
    protected void getImageUri(String oldPath, String newPath, int count) {
        super.getImageUri(oldPath, newPath, count);
        mineImgUri = newPath;
        commitPic(newPath);

    }


    /**
     * Uploads the picked image first and, only if the upload succeeds, stores the returned server
     * file name as the profile logo through commitMessage.
     */
    private void commitPic(String uri) {
        File file = new File(uri);
        RequestParams pa = Util.addFileParams(file);
        showProgress();
        // The Handler is created on the calling UI thread, so handleMessage can update views and
        // dismiss the progress dialog directly.
        MyHttpPost.postHttp(getApplicationContext(), new Handler() {
            public void handleMessage(Message msg) {
                disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        try {
                            JSONObject obj = new JSONObject(msg.getData().getString("result"));
                            String code = obj.getString("resultcode");
                            // Result codes starting with "2" mean the upload failed; codes
                            // starting with anything other than "1" or "2" are ignored silently.
                            if (code.startsWith("2")) {
                                Util.getInstance().showMsg("上传失败了,请重新选择图片");
                            } else if (code.startsWith("1")) {
                                commitMessage(IMG_KEY, obj.getString("result"), IMG_KEY2);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case Code.INTENT_ERROR:
                        Util.getInstance().showMsg("网络连接异常,请重新选择图片");
                        break;
                }
            }

            ;
        }, "http://203.0.113.10:2016/tuyun_api/file/upload", pa, false);

    }


    /**
     * Parameters are final because the anonymous Handler reads them after the asynchronous
     * response arrives.
     */
    private void commitMessage(final String key, final String value, final String key2) {
        showProgress();
        // Each call updates exactly one field: "ckey" names it and "cvalue" carries the new value,
        // with cid and stored password identifying the user.
        RequestParams params = MyHttpParams.setParams("method", "custupdate", "cid", YingDaConfig.getInstance(MineInfoActivity.this).getUserInfo("cid"), "custpass", YingDaConfig.getInstance(MineInfoActivity.this).getUserInfo("password"), "ckey", key, "cvalue", value);
        MyHttpPost.postHttp(MineInfoActivity.this, new Handler() {
            public void handleMessage(final Message msg) {
                disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        try {
                            JSONObject obj = new JSONObject(msg.getData().getString("result"));
                            String reason = obj.getString("reason");
                            // The server's reason text is shown for both success and failure
                            // before the result code is checked.
                            Util.getInstance().showMsg(reason);
                            if (obj.getString("resultcode").startsWith("1")) {
                                // Writing to the same USERFILE preferences that requestInfo saves
                                // into keeps the cache in step with the server, so a later
                                // initAfterRequestInfo shows the new value.
                                SharedPreferences.Editor ed = MyApplication.getInstance().getSharedPreferences(YingDaConfig.USERFILE, Context.MODE_PRIVATE).edit();

                                ed.putString(key2, value);

                                ed.commit();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    case Code.INTENT_ERROR:
                        Util.getInstance().showMsg("网络连接异常");
                        break;
                }
            }

            ;
        }, "http://203.0.113.10:2016/tuyun_api/member", params, false);
    }


    /**
     * Receives the text entered in the InputEditText dialog, e.g. type 1 posts ckey "mobile2" and
     * stores it locally under "custmobile2".
     */
    @Override
    public void callback(int type, String value) {
        switch (type) {
            case 4:
                commitMessage(CARCODE_KEY, value, CARCODE_KEY2);
                break;
            case 3:
                commitMessage(REALNAME_KEY, value, REALNAME_KEY2);
                break;
            case 2:
                commitMessage(QQ_KEY, value, QQ_KEY2);
                break;
            case 1:
                commitMessage(MOBILE_KEY, value, MOBILE_KEY2);
                break;
        }
    }


    /**
     * 执行请求登录方法
     */
    private void requestInfo() {
        showProgress();
        // The login name comes from the "UserLogin" preferences and is DES-encoded before sending;
        // the password is read from the cached user info.
        SharedPreferences ref_name = MyApplication.getInstance().getSharedPreferences("UserLogin", Context.MODE_PRIVATE);
        String name = ref_name.getString("name", "");
        RequestParams params = MyHttpParams.setParams("method", "login", "phone", DesUtil.encode(name), "password",
                YingDaConfig.getInstance(getApplicationContext()).getUserInfo("password"));
        MyHttpPost.postHttp(getApplicationContext(), new Handler() {
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                disMissProgress();
                switch (msg.what) {
                    case Code.SUCCEED:
                        String json = msg.getData().getString("result");
                        JSONBean bean = new JSONBean();
                        // Only a SUCCEED message whose JSON parses and whose result code starts
                        // with "1" leads to any view update; other outcomes just dismiss the
                        // progress dialog.
                        if (config.json(bean, json)) {
                            if (bean.getResultcode().startsWith("1")) {
                                List list = new ArrayList();
                                if (config.json(list, bean.getResult(), new JSONRegisterArrayBean())) {
                                    // Only the first record of the returned array is used and
                                    // saved to USERFILE, replacing the cached profile values.
                                    JSONRegisterArrayBean bean_array = (JSONRegisterArrayBean) list.get(0);
                                    config.save(bean_array, YingDaConfig.USERFILE);
                                    // Identity is chosen from two counters: both above zero gives
                                    // 0, only isservice gives 1, only ismall gives 2, neither
                                    // gives 3; e.g. isservice "1" and ismall "0" gives 1.
                                    if (Integer.parseInt(bean_array.getIsservice()) > 0 && Integer.parseInt(bean_array.getIsmall()) > 0) {//服务商和商户
                                        config.setUSER_IDENTITY(0);
                                    } else if (Integer.parseInt(bean_array.getIsservice()) > 0) {//服务商
                                        config.setUSER_IDENTITY(1);
                                    } else if (Integer.parseInt(bean_array.getIsmall()) > 0) {//商户
                                        config.setUSER_IDENTITY(2);
                                    } else { //普通用户
                                        config.setUSER_IDENTITY(3);
                                    }
                                }
                                // Runs whenever the outer result code starts with "1", even if the
                                // array failed to parse, in which case the views show the
                                // previously cached values.
                                initAfterRequestInfo();
                            }
                        }
                        break;
                }
            }
        }, "http://203.0.113.10:2016/tuyun_api/login", params, false);
    }

}
