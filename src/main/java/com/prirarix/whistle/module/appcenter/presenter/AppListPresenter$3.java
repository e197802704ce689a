package com.prirarix.whistle.module.appcenter.presenter;

import android.content.Context;

import com.prirarix.baselib.util.BroadcastUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.HttpCallback;
import com.prirarix.whistle.common.http.HttpResponse;
import com.prirarix.whistle.module.appcenter.view.AppManageView;

/**
 * Callback for saving the app arrangement. Failures show nothing here beyond what HttpCallback
 * itself does.
 */
public final class AppListPresenter$3
        extends HttpCallback {

    final AppListPresenter presenter;
    final Context context;

    public AppListPresenter$3(AppListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public final void onSuccess(HttpResponse response) {
        super.onSuccess(response);
        ((AppManageView) presenter.view)
                .showToast(context.getResources().getString(R.string.successfully_save));
        ((AppManageView) presenter.view).onSaved();
        // Broadcasts the edit action so other receivers of it can react after the save succeeds.
        BroadcastUtils.send("com.prirarix.whistle.action_receive_service_manager_edit");
    }

    @Override
    public final void onFailure(HttpResponse response) {
        super.onFailure(response);
    }
}
