package com.prirarix.whistle.module.appcenter.presenter;

import android.content.Context;

import com.prirarix.baselib.swipeback.BasePresenter;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;
import com.prirarix.whistle.common.http.ApiService;
import com.prirarix.whistle.common.http.HttpClient;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.AppManageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the app-management screen. appResult is filled in two steps: the collection list
 * in AppListPresenter$2, then the category list in AppListPresenter$1.
 */
public final class AppListPresenter<T extends AppManageView> extends BasePresenter<T> {

    /**
     * Any pending selection or deletion counts as a change in isAppListChanged, even if the list
     * looks the same.
     */
    public List<String> selectedAppIds = new ArrayList<>();
    public List<String> deletedAppIds = new ArrayList<>();
    /**
     * Baseline for isAppListChanged. AppListPresenter$1 fills it from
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
            WhistleApplication.getInstance().getHandler().post(command);
        }
    });

    /**
     * Favorites, then the school apps ($2, on the main thread), shown by $1; a failed request ends
     * in the error state.
     */
    public final void loadAppList(final WhistleLoadingView loadingView) {
        ApiService.getAllFavoriteApps()
                .observeOn(MAIN_THREAD)
                .flatMap(new AppListPresenter$2(this, loadingView))
                .observeOn(MAIN_THREAD)
                .subscribe(new AppListPresenter$1(this, loadingView), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        loadingView.setState(WhistleLoadingView.STATE_ERROR);
                    }
                });
    }

    public final void saveAppList(Context context) {
        HttpClient.getInstance().saveAppSort(MyAppMangeHelper.getMainPageJson(),
                MyAppMangeHelper.getAllAppsJson(), new AppListPresenter$3(this, context));
    }

    /**
     * Compares by position, so reordering alone counts as a change. Only item type and app name
     * are checked, not app id.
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
        for (int i = 0; i < newapp.size(); i++) {
            AppBean bean1 = newapp.get(i);
            // Safe to index because the sizes were already checked as equal.
            AppBean bean2 = currentApps.get(i);
            if (bean1.getItemType() != bean2.getItemType() || !bean1.getApp_name().equals(bean2.getApp_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ["a","b"] gives [{"app_id":["a","b"]}], and an empty list gives [{"app_id":[]}]. "{}" comes
     * back only if a JSONException is thrown.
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

}
