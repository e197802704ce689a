package com.prirarix.whistle.module.appcenter.presenter;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.ApiService;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.appcenter.view.AppManageView;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * First step of the load chain. On success it stores the favorites and returns the school-app
 * request. On failure it stops loading and returns an empty request, which ends the chain.
 */
public final class AppListPresenter$2
        implements Function<DataObject<GetAllFavoriteResultBean>, Observable<DataObject<GetAllSchoolAppResultBean>>> {

    final AppListPresenter presenter;
    final WhistleLoadingView loadingView;

    public AppListPresenter$2(AppListPresenter presenter, WhistleLoadingView loadingView) {
        this.presenter = presenter;
        this.loadingView = loadingView;
    }

    @Override
    public final Observable<DataObject<GetAllSchoolAppResultBean>> apply(DataObject<GetAllFavoriteResultBean> dataObject) throws Exception {
        Observable<DataObject<GetAllSchoolAppResultBean>> result;
        if (dataObject.isOk()) {
            // Only the collection half of appResult is filled here. AppListPresenter$1 adds the
            // category list.
            presenter.appResult.setCollection_list(((GetAllFavoriteResultBean) dataObject.getData()));
            result = ApiService.getAllSchoolApps();
        } else {
            // A 404 changes the loading view's state. Other failures show the server message.
            // Both paths stop loading.
            if (dataObject.getStatus() == 404) {
                loadingView.setState(4);
            } else {
                ((AppManageView) presenter.view).showToast(dataObject.getMsg());
            }
            loadingView.stopLoading();
            result = Observable.empty();
        }
        return result;
    }
}
