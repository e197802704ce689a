package com.prirarix.whistle.common.entity;

/** The app's global configuration (WhistleApplication.globalConfig). */
public class GlobalConfig {
    private AppCfg app_cfg = new AppCfg();

    public AppCfg getApp_cfg() {
        return app_cfg;
    }

    /** login_bind 2: the bind-phone page may be skipped. */
    public static class AppCfg {
        private int login_bind;

        public int getLogin_bind() {
            return login_bind;
        }
    }
}
