/*
 * Builds the home pop-up menu entries and the photo slot lists from parallel constant arrays held
 * in a lazily created single instance. Element i of each name, icon and class array describes the
 * same entry. getPopListData refills a caller's list according to the user identity and the
 * STATE_ORDER flag, and each getPhoto method returns a new list of image and name pairs.
 */
package com.mivedex.tuyun.util;

import com.mivedex.tuyun.R;
import com.mivedex.tuyun.activity.HelpServiceActivity;
import com.mivedex.tuyun.activity.MipcaActivityCapture;
import com.mivedex.tuyun.bean.HomeRightPopBean;
import com.mivedex.tuyun.bean.PhotoUIBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理首页弹出菜单列表、拍照图片列表
 */
public final class DataItem {
	/**
	 * HOME_POP_NAME_ORDER, HOME_POP_NAME_UNORDER, HOME_POP_ICON and HOME_POP_CLASS must keep the
	 * same length and order, because they are read with a shared index.
	 */
	private final String HOME_POP_NAME_ORDER[] = {"服务验证", "开始接单", "互助服务"};
	private final String HOME_POP_NAME_UNORDER[] = {"服务验证","取消接单","互助服务"};
	private final int HOME_POP_ICON[] = {R.drawable.gd_saomiao, R.drawable.gd_jiedan, R.drawable.gd_jiuyuan};
	/**
	 * The middle entry has no activity class; HomeRightPopBean carries null for it.
	 */
	private final Class HOME_POP_CLASS[] = {MipcaActivityCapture.class, null, HelpServiceActivity.class};

	private final int ICON_PIC[] = {R.drawable.helpservice_img_bg,R.drawable.helpservice_img_bg,R.drawable.helpservice_img_bg};
	private final String ICON_PIC_NAME[] = {"图片一", "图片二", "图片三"};
	
	private final int ICON_PIC2[] = {R.drawable.helpservice_img_bg,R.drawable.helpservice_img_bg};
	private final String ICON_PIC_NAME2[] = {"正面", "背面"};
	
	private final int ICON_PIC3[] = {R.drawable.yongche_pic1,R.drawable.yongche_pic2,R.drawable.yongche_pic3};
	private final String ICON_PIC_NAME3[] = {"前景", "左侧", "右侧"};
	
	
	private static DataItem mDataItem = null;
	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static DataItem getInstance(){
		if(mDataItem == null){
			mDataItem = new DataItem();
		}
		
		return mDataItem;
	}
	
	/**
	 * 抽屉界面数据
	 */
	public List<HomeRightPopBean> getPopListData(List<HomeRightPopBean> list){
		// A non-null list is cleared and refilled, so the caller gets back the same object it
		// passed in; null produces a new list.
		if(list == null){
			list = new ArrayList<HomeRightPopBean>();
		} else {
			list.clear();
		}
		// Identity 3 gets only the third entry, with icon gd_jiuyuan, HelpServiceActivity and the
		// name "互助服务".
		if (YingDaConfig.getInstance(MyApplication.getInstance()).getUSER_IDENTITY() == 3) {
			HomeRightPopBean bean = new HomeRightPopBean();
			bean.setImg(HOME_POP_ICON[2]);
			bean.setmClass(HOME_POP_CLASS[2]);
			bean.setName(HOME_POP_NAME_ORDER[2]);
			list.add(bean);
		} else {
			for(int i = 0; i < HOME_POP_NAME_ORDER.length; i++){
				HomeRightPopBean bean = new HomeRightPopBean();
				bean.setImg(HOME_POP_ICON[i]);
				bean.setmClass(HOME_POP_CLASS[i]);
				// When STATE_ORDER is true, names come from the UNORDER array, so at i = 1 the
				// entry reads "取消接单" instead of "开始接单".
				if (YingDaConfig.STATE_ORDER) {
					bean.setName(HOME_POP_NAME_UNORDER[i]);
				} else {
					bean.setName(HOME_POP_NAME_ORDER[i]);
				}
				
				list.add(bean);
			}
		}
		
		return list;
	}
	
	/**
	 * Each getPhoto call builds new beans, so callers can change the returned list without
	 * affecting later calls.
	 */
	public List<PhotoUIBean> getPhoto1(){
		List<PhotoUIBean> list = new ArrayList<PhotoUIBean>();
		for (int i = 0; i < ICON_PIC.length; i++) {
			PhotoUIBean bean = new PhotoUIBean();
			bean.setImg(ICON_PIC[i]);
			bean.setName(ICON_PIC_NAME[i]);
			list.add(bean);
		}
		return list;
	}
	
	public List<PhotoUIBean> getPhoto2(){
		List<PhotoUIBean> list = new ArrayList<PhotoUIBean>();
		for (int i = 0; i < ICON_PIC2.length; i++) {
			PhotoUIBean bean = new PhotoUIBean();
			bean.setImg(ICON_PIC2[i]);
			bean.setName(ICON_PIC_NAME2[i]);
			list.add(bean);
		}
		return list;
	}
	
	
	public List<PhotoUIBean> getPhoto3(){
		List<PhotoUIBean> list = new ArrayList<PhotoUIBean>();
		// The loop is bounded by the names array; ICON_PIC3 has the same length of 3, so indexing
		// both is in range.
		for (int i = 0; i < ICON_PIC_NAME3.length; i++) {
			PhotoUIBean bean = new PhotoUIBean();
			bean.setImg(ICON_PIC3[i]);
			bean.setName(ICON_PIC_NAME3[i]);
			list.add(bean);
		}
		return list;
	}
	
}
