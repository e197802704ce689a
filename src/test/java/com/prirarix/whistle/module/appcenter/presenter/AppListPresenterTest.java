package com.prirarix.whistle.module.appcenter.presenter;

import com.prirarix.whistle.common.entity.AppBean;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

public class AppListPresenterTest {

    @Test
    public void changedByPositionSizeOrPendingIds() {
        AppBean a = new AppBean();
        a.setApp_name("a");
        AppBean b = new AppBean();
        b.setApp_name("b");
        AppListPresenter presenter = new AppListPresenter();
        presenter.currentApps.addAll(asList(a, b));
        assertFalse(presenter.isAppListChanged(asList(a, b)));
        assertTrue(presenter.isAppListChanged(asList(b, a)));
        assertTrue(presenter.isAppListChanged(asList(a)));
        presenter.deletedAppIds.add("a");
        assertTrue(presenter.isAppListChanged(asList(a, b)));
    }
}
