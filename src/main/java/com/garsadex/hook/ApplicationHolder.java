package com.garsadex.hook;

import android.app.Application;

/**
 * Holds the app's own Application once HookedApplication has handed over to it.
 */
public final class ApplicationHolder {

    private static final ApplicationHolder instance = new ApplicationHolder();

    private Application application;

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        return instance;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    Application getApplication() {
        return application;
    }
}
