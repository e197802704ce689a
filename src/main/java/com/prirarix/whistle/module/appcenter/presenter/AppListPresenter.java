/*
 * Loads the app-management screen with two chained requests, remembers the list it showed, and
 * saves the user's new order. loadAppList fetches the favorites and stores them in appResult, then
 * fetches the school apps. SchoolAppsConsumer completes appResult, hands it to MyAppMangeHelper
 * and keeps the built list in currentApps. isAppListChanged checks an edited list against
 * currentApps and the selected and deleted id lists. saveAppList sends the orders held by
 * MyAppMangeHelper, so the edits must already be in the helper's lists.
 */
package com.prirarix.whistle.module.appcenter.presenter;

import android.content.Context;

import com.prirarix.baselib.swipeback.BasePresenter;
import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.ApiService;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpClient;
import com.prirarix.whistle.common.http.HttpResponse;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.AppManageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the app-management screen. appResult is filled in two steps: the collection list
 * in FavoritesToSchoolApps, then the category list in SchoolAppsConsumer.
 */
public final class AppListPresenter<T extends AppManageView> extends BasePresenter<T> {

    /**
     * Like deletedAppIds below, any entry here makes isAppListChanged report a change, whatever
     * the order of the list.
     */
    public List<String> selectedAppIds = new ArrayList<>();
    public List<String> deletedAppIds = new ArrayList<>();
    /**
     * Baseline for isAppListChanged. SchoolAppsConsumer fills it from
     * MyAppMangeHelper.buildFullAppList.
     */
    List<AppBean> currentApps = new ArrayList<>();

    private List<AppBean> cachedAppList = new ArrayList<>();

    private List<AppBean> favoriteApps = new ArrayList<>();

    GetAllAppResultBean appResult = new GetAllAppResultBean();

    /** Runs on the app's main thread. */
    public static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each task RxJava schedules becomes one message on the application handler, so tasks
            // run in posting order on that handler's thread.
            WhistleApplication.getInstance().getHandler().post(command);
        }
    });

    /**
     * Favorites, then the school apps (FavoritesToSchoolApps, on the main thread), shown by
     * SchoolAppsConsumer; a failed request ends in the error state.
     */
    public final void loadAppList(final WhistleLoadingView loadingView) {
        // The first observeOn lets FavoritesToSchoolApps touch the view and the loading view. The
        // second is needed because flatMap passes on the inner request's items on whatever thread
        // that request emits them.
        ApiService.getAllFavoriteApps()
                .observeOn(MAIN_THREAD)
                .flatMap(new FavoritesToSchoolApps(this, loadingView))
                .observeOn(MAIN_THREAD)
                .subscribe(new SchoolAppsConsumer(this, loadingView), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Reached for an error from either request, and for an exception thrown
                        // inside either step.
                        loadingView.setState(WhistleLoadingView.STATE_ERROR);
                    }
                });
    }

    public final void saveAppList(Context context) {
        // Both JSON strings are lists of app_id and sort pairs built by
        // MyAppMangeHelper.toSortJson from its static main and all lists.
        HttpClient.getInstance().saveAppSort(MyAppMangeHelper.getMainPageJson(),
                MyAppMangeHelper.getAllAppsJson(), new SaveSortCallback(this, context));
    }

    /**
     * Decides whether the edits differ from what was loaded. The size check comes first so that
     * currentApps.get(i) in the loop stays in range. Example: equal sizes, both id lists empty and
     * a different name at index 4 gives true; identical lists give false.
     */
    public final boolean isAppListChanged(List<AppBean> newapp) {
        if (currentApps.size() != newapp.size()) {
            return true;
        }
        if (selectedAppIds.size() > 0) {
            return true;
        }
        if (deletedAppIds.size() > 0) {
            return true;
        }
        // The lists are compared index by index, by item type and app name only, so two apps
        // swapping places counts as a change.
        for (int i = 0; i < newapp.size(); i++) {
            AppBean bean1 = newapp.get(i);
            AppBean bean2 = currentApps.get(i);
            if (bean1.getItemType() != bean2.getItemType() || !bean1.getApp_name().equals(bean2.getApp_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps all ids in a one-element array: ids "a" and "b" give [{"app_id":["a","b"]}], and an
     * empty list gives [{"app_id":[]}]. On a JSONException the "{}" fallback is returned.
     */
    public static String toAppIdJson(List<String> sortBeans) {
        String json = "{}";
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            for (String ids : sortBeans) {
                array.put(ids);
            }

            jsonObject.put("app_id", array);
            jsonArray.put(0, jsonObject);
            json = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Final step of the load chain. It sees the school-app response that FavoritesToSchoolApps
     * requested after the favorites succeeded.
     */
    private static final class SchoolAppsConsumer
            implements Consumer<DataObject<GetAllSchoolAppResultBean>> {

        final AppListPresenter<?> presenter;
        final WhistleLoadingView loadingView;

        public SchoolAppsConsumer(AppListPresenter<?> presenter, WhistleLoadingView loadingView) {
            this.presenter = presenter;
            this.loadingView = loadingView;
        }

        @Override
        public final void accept(DataObject<GetAllSchoolAppResultBean> dataObject) throws Exception {
            if (dataObject.isOk()) {
                // The collection list was already set by FavoritesToSchoolApps. initMyAppData needs
                // both parts of appResult.
                presenter.appResult.setCategory_list(dataObject.getData().getCategory_list());
                if (presenter.appResult != null) {
                    MyAppMangeHelper.initMyAppData(presenter.appResult);
                    presenter.currentApps.addAll(MyAppMangeHelper.buildFullAppList());
                    // The view gets a separate list, so reordering it leaves currentApps' order in
                    // place for the later comparison. The AppBean objects themselves are shared.
                    presenter.view.showAppList(new ArrayList<>(presenter.currentApps));
                }
            } else {
                // Same failure handling as FavoritesToSchoolApps, but applied to the school-app
                // response.
                if (dataObject.getStatus() == 404) {
                    loadingView.setState(WhistleLoadingView.STATE_NOT_FOUND);
                } else {
                    presenter.view.showToast(dataObject.getMsg());
                }
                loadingView.stopLoading();
            }
        }
    }

    /**
     * First step of the load chain. On success it stores the favorites and returns the school-app
     * request. On failure it stops loading and returns an empty request, which ends the chain.
     */
    private static final class FavoritesToSchoolApps
            implements Function<DataObject<GetAllFavoriteResultBean>, Observable<DataObject<GetAllSchoolAppResultBean>>> {

        final AppListPresenter<?> presenter;
        final WhistleLoadingView loadingView;

        public FavoritesToSchoolApps(AppListPresenter<?> presenter, WhistleLoadingView loadingView) {
            this.presenter = presenter;
            this.loadingView = loadingView;
        }

        @Override
        public final Observable<DataObject<GetAllSchoolAppResultBean>> apply(DataObject<GetAllFavoriteResultBean> dataObject) throws Exception {
            if (dataObject.isOk()) {
                // Only the collection half of appResult is filled here. SchoolAppsConsumer adds the
                // category list.
                presenter.appResult.setCollection_list(dataObject.getData());
                // flatMap subscribes to this request, and its response reaches SchoolAppsConsumer
                // through the second observeOn.
                return ApiService.getAllSchoolApps();
            } else {
                // A 404 changes the loading view's state. Other failures show the server message.
                // Both paths stop loading.
                if (dataObject.getStatus() == 404) {
                    loadingView.setState(WhistleLoadingView.STATE_NOT_FOUND);
                } else {
                    presenter.view.showToast(dataObject.getMsg());
                }
                loadingView.stopLoading();
                // An empty observable completes without emitting, so neither SchoolAppsConsumer
                // nor the error handler runs.
                return Observable.empty();
            }
        }
    }

    /**
     * Reports the save result. On success the view shows a confirmation and is told it saved, and
     * an action broadcast is sent through BroadcastUtils. On failure only the base class handles
     * the response.
     */
    private static final class SaveSortCallback
            extends HttpCallback {

        final AppListPresenter<?> presenter;
        final Context context;

        public SaveSortCallback(AppListPresenter<?> presenter, Context context) {
            this.presenter = presenter;
            this.context = context;
        }

        @Override
        public final void onSuccess(HttpResponse response) {
            super.onSuccess(response);
            presenter.view.showToast(context.getResources().getString(R.string.successfully_save));
            presenter.view.onSaved();
            BroadcastUtils.send("com.prirarix.whistle.action_receive_service_manager_edit");
        }

        @Override
        public final void onFailure(HttpResponse response) {
            super.onFailure(response);
        }
    }
}
