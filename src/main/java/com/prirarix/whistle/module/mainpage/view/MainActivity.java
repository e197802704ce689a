/*
 * Main screen of the app list. onCreate starts an update check, and onUpdateChecked starts the
 * page load, which fetches favorites and then the school apps in sequence. The combined result
 * seeds MyAppMangeHelper, whose main-page list backs a new AppListAdapter. The manage screen's
 * broadcast and the loading view's reload both rerun the same load, and the receiver is
 * unregistered in onDestroy.
 */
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
import com.prirarix.whistle.common.entity.GetAllFavoriteResultBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.ApiService;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.UpdateUtils;
import com.prirarix.whistle.module.appcenter.presenter.AppListPresenter;
import com.prirarix.whistle.module.appcenter.utils.AppListAdapter;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;
import com.prirarix.whistle.module.appcenter.view.AppManageActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class MainActivity extends IphoneTitleBarActivity {

    /**
     * Created on the first load and reused afterwards, so later loads only swap the adapter.
     */
    private RecyclerView appListView;

    // Saving on the manage screen reloads the page.
    private BroadcastReceiver appListEditedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMainPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the activity's whole life; the matching unregister is in onDestroy.
        BroadcastUtils.register(appListEditedReceiver, "com.prirarix.whistle.action_receive_service_manager_edit");
        setLoadingViewListener(new WhistleLoadingView.LoadingViewListener() {
            @Override
            public void onReload() {
                loadMainPage();
            }

            @Override
            public void onViewClick(View v) {
            }
        });
        // The page is not loaded here; loading starts from onUpdateChecked, the loading view's
        // reload or the broadcast.
        UpdateUtils.checkUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the receiver does not outlive the activity.
        BroadcastUtils.unregister(appListEditedReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the unknown-sources settings: install the checked APK once that is allowed.
        if (requestCode == 1235 && getPackageManager().canRequestPackageInstalls()) {
            // Installs from the path that UpdateUtils kept from the download.
            UpdateUtils.installApk(this, UpdateUtils.downloadedFilePath);
        }
    }

    @Override
    protected View createRightView() {
        View manageView = generateTextRightView(R.string.app_manage);
        manageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AppManageActivity.class));
            }
        });
        return manageView;
    }

    /**
     * Public entry to the page load once the update check is done.
     */
    public void onUpdateChecked() {
        loadMainPage();
    }

    private void loadMainPage() {
        // The main page: favorites, then the school apps, shown by AppListAdapter.
        if (appListView == null) {
            // Built only on the first load; later loads keep the same RecyclerView as the content
            // view.
            appListView = new RecyclerView(this);
            appListView.setLayoutManager(new LinearLayoutManager(this));
            setContentView(appListView);
        }
        // Shared by both steps: the first fills collection_list and the second fills category_list
        // before the helper reads the result.
        final GetAllAppResultBean result = new GetAllAppResultBean();
        ApiService.getAllFavoriteApps()
                .flatMap(new Function<DataObject<GetAllFavoriteResultBean>, Observable<DataObject<GetAllSchoolAppResultBean>>>() {
                    @Override
                    public Observable<DataObject<GetAllSchoolAppResultBean>> apply(DataObject<GetAllFavoriteResultBean> favorites) {
                        // The school-app request starts only after favorites arrive; a failure in
                        // either goes to the error consumer.
                        result.setCollection_list(favorites.getData());
                        return ApiService.getAllSchoolApps();
                    }
                })
                .observeOn(AppListPresenter.MAIN_THREAD)
                .subscribe(new Consumer<DataObject<GetAllSchoolAppResultBean>>() {
                    @Override
                    public void accept(DataObject<GetAllSchoolAppResultBean> schoolApps) {
                        result.setCategory_list(schoolApps.getData().getCategory_list());
                        // Seeded before buildMainPageList, which builds the list from this data.
                        MyAppMangeHelper.initSchoolData(result);
                        // Each load sets a fresh adapter, replacing any earlier one.
                        appListView.setAdapter(new AppListAdapter(MainActivity.this, MyAppMangeHelper.buildMainPageList()));
                        dismissLoadingView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error in either request shows the error state, whose reload calls
                        // loadMainPage again.
                        setLoadingViewState(WhistleLoadingView.STATE_ERROR);
                    }
                });
    }
}
