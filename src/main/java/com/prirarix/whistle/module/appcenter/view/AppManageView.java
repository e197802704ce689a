package com.prirarix.whistle.module.appcenter.view;

import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

/** The manage-my-apps screen, as AppListPresenter drives it. */
public interface AppManageView {

    void showAppList(List<AppBean> apps);

    void showToast(String msg);

    void onSaved();
}
