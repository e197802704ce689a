package com.prirarix.whistle.module.mainpage.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.GetAllAppResultBean;
import com.prirarix.whistle.common.http.ApiService;
import com.prirarix.whistle.common.utils.UpdateUtils;
import com.prirarix.whistle.module.appcenter.presenter.AppListPresenter;
import com.prirarix.whistle.module.appcenter.utils.AppListAdapter;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;

import io.reactivex.schedulers.Schedulers;

public class MainActivity extends IphoneTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateUtils.checkUpdate(this);
    }

    @Override
    protected View createRightView() {
        View manageView = generateTextRightView(R.string.app_manage);
        manageView.setOnClickListener(v -> startActivity(new Intent(this, AppManageActivity.class)));
        return manageView;
    }

    public void onUpdateChecked() {
        loadMainPage();
    }

    private RecyclerView appListView;

    private void loadMainPage() {
        // The main page (J2): favorites, then the school apps, shown by AppListAdapter.
        if (appListView == null) {
            appListView = new RecyclerView(this);
            appListView.setLayoutManager(new LinearLayoutManager(this));
            setContentView(appListView);
            // Saving on the manage screen reloads the page.
            BroadcastUtils.register(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isDestroyed()) {
                        BroadcastUtils.unregister(this);
                    } else {
                        loadMainPage();
                    }
                }
            }, "com.prirarix.whistle.action_receive_service_manager_edit");
        }
        GetAllAppResultBean result = new GetAllAppResultBean();
        ApiService.getAllFavoriteApps()
                .flatMap(favorites -> {
                    result.setCollection_list(favorites.getData());
                    return ApiService.getAllSchoolApps();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AppListPresenter.MAIN_THREAD)
                .subscribe(schoolApps -> {
                    result.setCategory_list(schoolApps.getData().getCategory_list());
                    MyAppMangeHelper.initSchoolData(result);
                    appListView.setAdapter(new AppListAdapter(this, MyAppMangeHelper.buildMainPageList()));
                }, error -> setLoadingViewState(WhistleLoadingView.STATE_ERROR));
    }
}
