package com.norveno.im.util;

import android.app.Activity;

import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.databases.BADataHelper;
import com.quaralia.frame.core.task.BaseRequestor;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台读取最近会话列表（置顶的在前，再按时间倒序），结果 List&lt;BARecent&gt; 交给 refreshHandler
 */
public class loadRecentListTask extends BaseRequestor {

    /** 最多读取的条数 */
    private static final int MAX_COUNT = 200;

    public Activity context;

    @Override
    public Object execute() {
        if (context == null) {
            return new ArrayList<BARecent>();
        }
        List<BARecent> list = BADataHelper.loadRecentList(context, MAX_COUNT);
        return list != null ? list : new ArrayList<BARecent>();
    }

    @Override
    public void start() {
        final RefreshHandler handler = refreshHandler;
        // 出错时也交给界面一个空列表，而不是 null
        refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                if (handler != null && context != null && !context.isFinishing()) {
                    handler.refresh(obj != null ? obj : new ArrayList<BARecent>());
                }
            }
        };
        super.start();
    }
}
