/*
 * Adapter for the editable app list that AppItemTouchCallback rearranges. Besides registering its
 * delegates, it reads section boundaries out of its own data. getPlaceholderPosition finds the
 * first type-5 item. The two list getters split the type-0 apps into those before and after that
 * placeholder, marking each as collected and setting its main-page flag.
 */
package com.prirarix.whistle.module.appcenter.utils;

import android.content.Context;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.adapter.recycler.MultiItemTypeAdapter;
import com.prirarix.whistle.module.appcenter.view.delegate.DividerItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.EditableAppItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.MyAppItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.SampleAppItemDelegate;
import com.prirarix.whistle.module.appcenter.view.delegate.ServiceAccountItemDelegate;

import java.util.ArrayList;
import java.util.List;

public final class ManageAppAdapter extends MultiItemTypeAdapter<AppBean> {

	/**
	 * Reused by getMainPageAppsList and cleared on each call, so a returned list changes the next
	 * time that method runs. moreList works the same way.
	 */
	private List<AppBean> mainList = new ArrayList<>();

	private List<AppBean> moreList = new ArrayList<>();

	public ManageAppAdapter(Context context, List<AppBean> data) {
		super(context, data);
		addItemViewDelegate(new MyAppItemDelegate(1));
		addItemViewDelegate(new DividerItemDelegate());
		addItemViewDelegate(new ServiceAccountItemDelegate());
		addItemViewDelegate(new EditableAppItemDelegate());
		addItemViewDelegate(new SampleAppItemDelegate());
	}

	/**
	 * 获取第一个占位项的位置，没有则返回-1
	 */
	public final int getPlaceholderPosition() {
		for (int i = 0; i < getDatas().size(); i++) {
			if(getDatas().get(i).getItemType() == 5){
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取首页应用数据
     */
	public final List<AppBean> getMainPageAppsList(){
		// Headers and dividers are skipped, and only type-0 items before the "first" placeholder
		// count. Example: header, A, B, placeholder, divider, C gives [A, B].
		mainList.clear();
		for (int i = 0; i < this.datas.size(); i++) {
			AppBean appBean = datas.get(i);
			if(appBean.getItemType() == 5){
				if("first".equals(appBean.getDescribe())){
					return mainList;
				}
			}else if(appBean.getItemType() == 0){
				appBean.setIscollection(true);
				appBean.setIsMainPageApp(true);
				mainList.add(appBean);
			}
		}
		return mainList;
	}

	/**
	 * 获取非首页应用数据
     */
	public final List<AppBean> getMoreAppsList(){
		moreList.clear();
		// Starts at the first placeholder. Its describe is "first", so it does not stop the loop.
		// Collecting ends at a "second" placeholder or at the end of the list. Without a
		// placeholder there are no more apps.
		for (int i = getPlaceholderPosition(); i >= 0 && i < this.datas.size(); i++) {
			AppBean appBean = datas.get(i);
			if(appBean.getItemType() == 5){
				if("second".equals(appBean.getDescribe())){
					return moreList;
				}
			}else if(appBean.getItemType() == 0){
				appBean.setIscollection(true);
				appBean.setIsMainPageApp(false);
				moreList.add(appBean);
			}
		}
		return moreList;
	}
}
