/*
 * Runs line selection for one URL and reports to EasyappUtil, which is set as the selector's
 * listener.
 */
package com.garsadex.activity;

import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.line.LineSelector;

class UrlSelectTask implements Runnable {
    final EasyappUtil easyappUtil;
    final String url;

    UrlSelectTask(EasyappUtil easyappUtil, String url) {
        this.easyappUtil = easyappUtil;
        this.url = url;
    }

    public void run() {
        String trimUrl = url;
        if (url != null) {
            trimUrl = url.trim();
        }
        // Null, empty or whitespace-only input, such as "  ", is reported as result -1 and no
        // selector is built.
        if (TextUtils.isEmpty(trimUrl)) {
            Log.error("EasyappUtil", "select url is empty!");
            easyappUtil.onSelectResult(-1);
            return;
        }
        LineSelector selector = new LineSelector().createSelector();
        selector.setListener(easyappUtil);
        selector.selectLine(trimUrl);
    }
}
