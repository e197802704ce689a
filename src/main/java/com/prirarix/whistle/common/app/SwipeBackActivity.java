package com.prirarix.whistle.common.app;

public class SwipeBackActivity extends IphoneTitleBarActivity {
}
