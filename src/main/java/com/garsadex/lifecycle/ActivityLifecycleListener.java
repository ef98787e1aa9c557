package com.garsadex.lifecycle;

import android.app.Application;

/**
 * Activity lifecycle callbacks as the SDK registers them with the Application.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
}
