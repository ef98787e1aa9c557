/*
 * Keeps the first Application to start in a static field so code without a context can fetch it,
 * and logs startup.
 */
package com.quaralia.frame.core.app;

import android.app.Application;

import com.quaralia.frame.core.log.LogUtil;

/** 框架Application基类，提供系统级的配置
 *  1：提供Application<br/>
 *  2：日志组件<br/>
 */
public class EpointBaseApplication extends Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeInstance(this);

        LogUtil.frm_log(this.getClass(), "Application启动");
    }

    /**
     * 初始化Application
     */
    public static synchronized void initializeInstance(Application app) {
        // Only the first call stores a value; later calls are ignored.
        if (instance == null) {
            instance = app;
        }
    }

    /**
     * 获取Application实例
     */
    public static synchronized Application getInstance() {
        // Fails fast if something asks for the instance before onCreate has run.
        if (instance == null) {
            throw new IllegalStateException("Application没有初始化");
        }
        return instance;
    }
}
