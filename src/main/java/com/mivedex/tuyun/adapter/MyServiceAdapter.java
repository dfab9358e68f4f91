/*
 * Lists service records and gives each row two buttons: one places a phone call, the other starts
 * turn-by-turn navigation to the business through the Baidu Navi SDK. The constructor prepares the
 * host activity's progress dialog, creates the navigation folder and initialises the SDK, so the
 * context must be a BaseActivity. A map click builds start and end route nodes and asks the SDK to
 * plan a route. DemoRoutePlanListener then dismisses the dialog and either opens the guide screen
 * or reports failure. The isdaohang flag is shared between the click handlers and the listener
 * callbacks and blocks a second launch while one is pending.
 */
package com.mivedex.tuyun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.BNDemoGuideActivity;
import com.mivedex.tuyun.activity.BaseActivity;
import com.mivedex.tuyun.bean.MyServiceBean;
import com.mivedex.tuyun.util.FilePaths;
import com.mivedex.tuyun.util.MyApplication;
import com.mivedex.tuyun.util.MyLog;
import com.mivedex.tuyun.util.Util;
import com.mivedex.tuyun.util.YingDaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyServiceAdapter extends BaseAdapter {
    private List<MyServiceBean> list;
    private LayoutInflater inflater;
    private Activity context;

    public MyServiceAdapter(Activity context, List<MyServiceBean> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        ((BaseActivity) context).initDialogPb(context,"路线规划...");
        // SDK initialisation is skipped when initDirs returns false.
        if (initDirs()) {
            initNavi();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = null;
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.item_myservice, null);
            ViewUtils.inject(item, convertView);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        final MyServiceBean bean = list.get(position);
        item.myservice_item_no.setText(bean.getNo());
        item.myservice_item_businessname.setText(bean.getBusinessname());
        item.myservice_item_businessphone.setText(bean.getBusinessphone());
        item.myservice_item_businessaddress.setText(bean.getBusinessaddress());
        // An empty img selects the default-image branch; any other value is appended to the
        // picture URL.
        if (!bean.img.equals("")) {
            Util.getInstance()
                    .loadImage(
                            "http://203.0.113.10:2015/userfile/default/picture/" + bean.img,
                            item.myservice_item_img, YingDaConfig.DEFORTIMG);
        } else {// 没有图片：显示默认图，不留复用行上一项的图
            Util.getInstance().loadImage("", item.myservice_item_img, YingDaConfig.DEFORTIMG);
        }
        // 设置优免背景
        if (bean.isService == 1) {//优免视图显示
            item.free.setVisibility(View.VISIBLE);
        } else {//优免视图隐藏
            item.free.setVisibility(View.GONE);
        }
        String state = bean.getState();
        // Only a state equal to the first entry of YingDaConfig.SERVICE_STATE is coloured red, and
        // every other state is grey. Both branches set a colour, so a recycled row never keeps the
        // previous row's colour.
        if (state.equals(YingDaConfig.SERVICE_STATE[0])) {
            item.myservice_item_state.setTextColor(convertView.getResources().getColor(R.color.red_txt_color));
        } else {
            item.myservice_item_state.setTextColor(convertView.getResources().getColor(R.color.huitext_color));
        }
        item.myservice_item_state.setText(state);
        String type = bean.getType();
        item.myservice_item_name.setText(type);
        Util.getInstance().loadImage("http://203.0.113.10:2015/userfile/default/picture/" + bean.typePic,
                item.myservice_item_typeicon, R.drawable.ic_launcher);
        // 拨打电话
        item.myservice_item_callphone.setTag(bean.getBusinessphone());
        // A new listener is attached on every bind, replacing the one left from the view's
        // previous use.
        item.myservice_item_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.getInstance().callPhone((String) v.getTag());
            }
        });
        // This listener captures the final bean of this bind. Rebinding a recycled view replaces
        // it, so the coordinates always match the row on screen.
        item.myservice_item_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both coordinates must be non-empty and not the literal text "null" before they
                // are parsed. A latitude of "" or "null", for example, shows the failure message
                // instead.
                if (bean.getMlatitude().length() != 0 && !bean.getMlatitude().equals("null")
                        && bean.getMlongitude().length() != 0 && !bean.getMlongitude().equals("null")) {
                    // The click does nothing if the SDK is not initialised or a navigation is
                    // already pending. isdaohang is cleared before the dialog shows, so quick
                    // repeated taps start only one route plan.
                    if (BaiduNaviManager.isNaviInited() && isdaohang) {
                        isdaohang = false;
                        ((BaseActivity) context).showDialogpb();
                        routeplanToNavi(BNRoutePlanNode.CoordinateType.GCJ02, bean);
                    }
                } else {
                    Util.getInstance().showMsg("商家经纬度获取失败");
                }
            }
        });
        return convertView;
    }

    // 防止重复启动导航
    boolean isdaohang = true;
    /**
     * Set by initDirs and read by initNavi as the SDK root and the parent of the native library
     * folder, so initDirs must run first.
     */
    private String mSDCardPath = null;

    // 启动百度导航
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, MyServiceBean bean) {

        // The start point comes from the location stored statically in MyApplication, with
        // longitude before latitude, as the node constructor takes them. Both nodes use the
        // coordinate type passed in, which is GCJ02 from the click handler.
        BNRoutePlanNode sNode = new BNRoutePlanNode(MyApplication.LON, MyApplication.LAT, MyApplication.ADDRESS,
                null, coType);
        // Double.parseDouble throws NumberFormatException on non-numeric text. The click handler
        // filters out only empty and "null" strings.
        BNRoutePlanNode eNode = new BNRoutePlanNode(Double.parseDouble(bean.getMlongitude()), Double.parseDouble(bean.getMlatitude()),
                bean.getBusinessaddress(), null, coType);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            // Starts planning for the two-node list. The result arrives at DemoRoutePlanListener,
            // which keeps the start node for the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(context, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    // 初始化导航
    private void initNavi() {
        // 设置so文件路径
        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
        // mSDCardPath is passed as the SDK root and "bdnv" as the folder name, matching the folder
        // initDirs creates. The init callbacks are empty, so the outcome shows only through
        // BaiduNaviManager.isNaviInited at click time.
        BaiduNaviManager.getInstance().init(context, mSDCardPath, "bdnv", new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
            }

            @Override
            public void initSuccess() {

            }

            @Override
            public void initStart() {
            }

            @Override
            public void initFailed() {
            }
        }, null);

    }

    // 文件的初始化
    private boolean initDirs() {
        mSDCardPath = FilePaths.BDNV_PATH;
        // Returns false only when mkdir throws. An existing folder or a completed mkdir call both
        // lead to true.
        File f = new File(mSDCardPath, "bdnv");
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 获取算路结果回调函数
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        /**
         * The start node is kept so it can be handed to the guide activity as a Serializable extra
         * under "routePlanNode".
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        /**
         * Called when planning succeeds. It closes the dialog, opens BNDemoGuideActivity, and
         * re-enables map clicks only after a 4000 ms Timer delay, so an immediate second click
         * cannot start another navigation.
         */
        @Override
        public void onJumpToNavigator() {
            ((BaseActivity) context).dismisDialogPb();
            MyLog.e("路线规划", "成功");
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("routePlanNode", mBNRoutePlanNode);
            intent.putExtras(bundle);
            context.startActivity(intent);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs once on the Timer's own thread, and the timer cancels itself after this
                    // single run.
                    isdaohang = true;
                    timer.cancel();
                }
            }, 4000);

        }

        /**
         * On failure the flag is reset at once, so the user can retry right away.
         */
        @Override
        public void onRoutePlanFailed() {
            Util.getInstance().showMsg("路径规划失败");
            // 算路失败
            ((BaseActivity) context).dismisDialogPb();
            isdaohang = true;
        }
    }

    /**
     * Holder filled by ViewUtils.inject. Its field free is bound to the image-background view that
     * the free-service flag shows or hides.
     */
    private class Item {
        @ViewInject(R.id.myservice_item_no)
        TextView myservice_item_no;
        @ViewInject(R.id.myservice_item_businessname)
        TextView myservice_item_businessname;
        @ViewInject(R.id.myservice_item_businessphone)
        TextView myservice_item_businessphone;
        @ViewInject(R.id.myservice_item_businessaddress)
        TextView myservice_item_businessaddress;
        @ViewInject(R.id.myservice_item_img)
        ImageView myservice_item_img;
        @ViewInject(R.id.myservice_item_img_bg)
        ImageView free;
        @ViewInject(R.id.myservice_item_state)
        TextView myservice_item_state;
        @ViewInject(R.id.myservice_item_name)
        TextView myservice_item_name;
        @ViewInject(R.id.myservice_item_typeicon)
        ImageView myservice_item_typeicon;
        @ViewInject(R.id.myservice_item_callphone)
        TextView myservice_item_callphone;
        @ViewInject(R.id.myservice_item_map)
        TextView myservice_item_map;
    }
}
