/*
 * Screen for managing the app list. It loads the list through AppListPresenter into a RecyclerView
 * whose rows can be dragged, and saves from the title bar's right button. It finishes when the
 * presenter reports the save. Back asks for confirmation when the presenter reports the list has
 * changed.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.presenter.AppListPresenter;
import com.prirarix.whistle.module.appcenter.utils.AppItemTouchCallback;
import com.prirarix.whistle.module.appcenter.utils.ManageAppAdapter;

import java.util.ArrayList;
import java.util.List;

/** Manage my apps: add to or take off the main page, drag to reorder, save. */
public class AppManageActivity extends IphoneTitleBarActivity implements AppManageView {

    private final AppListPresenter<AppManageView> presenter = new AppListPresenter<>();
    private ManageAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(getString(R.string.app_manage));
        // Attached before any load, so the presenter can call back showAppList, showToast and
        // onSaved.
        presenter.attachView(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; showAppList later fills the list the adapter holds.
        adapter = new ManageAppAdapter(this, new ArrayList<AppBean>());
        recyclerView.setAdapter(adapter);
        // Drag and swipe behaviour comes from AppItemTouchCallback, acting on this same
        // RecyclerView.
        new ItemTouchHelper(new AppItemTouchCallback()).attachToRecyclerView(recyclerView);
        setContentView(recyclerView);
        setLoadingViewListener(new WhistleLoadingView.LoadingViewListener() {
            @Override
            public void onReload() {
                // A reload after an error goes through the same path as the first load.
                loadAppList();
            }

            @Override
            public void onViewClick(View v) {
            }
        });
        loadAppList();
    }

    private void loadAppList() {
        setLoadingViewState(WhistleLoadingView.STATE_LOADING);
        presenter.loadAppList(actLoadingView);
    }

    @Override
    protected View createRightView() {
        View saveView = generateTextRightView(R.string.app_manage_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter saves with this activity as its view, which then receives onSaved.
                presenter.saveAppList(AppManageActivity.this);
            }
        });
        return saveView;
    }

    @Override
    public void showAppList(List<AppBean> apps) {
        dismissLoadingView();
        // Appends to the adapter's own list and redraws every row; the loading view is dismissed
        // first.
        adapter.getDatas().addAll(apps);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaved() {
        // Leaving after a save skips the unsaved-changes prompt in onBackPressed.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Checks the adapter's current list, including any drag reordering. On a change, OK leaves
        // without saving and cancel keeps the screen open.
        if (presenter.isAppListChanged(adapter.getDatas())) {
            new AlertDialog.Builder(this).setMessage(R.string.app_manage_leave_unsaved)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
