package com.prirarix.whistle.module.appcenter.presenter;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.AppManageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Final step of the load chain. It sees the school-app response that AppListPresenter$2 requested
 * after the favorites succeeded.
 */
public final class AppListPresenter$1
        implements Consumer<DataObject<GetAllSchoolAppResultBean>> {

    final AppListPresenter presenter;
    final WhistleLoadingView loadingView;

    public AppListPresenter$1(AppListPresenter presenter, WhistleLoadingView loadingView) {
        this.presenter = presenter;
        this.loadingView = loadingView;
    }

    @Override
    public final void accept(DataObject<GetAllSchoolAppResultBean> dataObject) throws Exception {
        if (dataObject.isOk()) {
            // The collection list was already set by AppListPresenter$2. initMyAppData needs both
            // parts of appResult.
            presenter.appResult.setCategory_list(
                    ((GetAllSchoolAppResultBean) dataObject.getData()).getCategory_list());
            if (presenter.appResult != null) {
                MyAppMangeHelper.initMyAppData(presenter.appResult);
                // The view gets a copy, so edits to the shown list leave currentApps as the
                // baseline for change checks.
                presenter.currentApps.addAll(MyAppMangeHelper.buildFullAppList());
                ((AppManageView) presenter.view).showAppList(new ArrayList(presenter.currentApps));
            }
        } else {
            // A 404 changes the loading view's state. Any other failure shows the server message.
            // Both paths stop loading.
            if (dataObject.getStatus() == 404) {
                loadingView.setState(4);
            } else {
                ((AppManageView) presenter.view).showToast(dataObject.getMsg());
            }
            loadingView.stopLoading();
        }
    }
}
