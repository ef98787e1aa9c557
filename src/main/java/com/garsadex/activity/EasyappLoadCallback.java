/*
 * Stores a loaded list into EasyappUtil and signals completion. A null result keeps the previous
 * list, but the finished flag and onDataLoaded still run, so onDataLoaded may see an unchanged
 * list.
 */
package com.garsadex.activity;

import com.garsadex.callback.ResultCallback2;

import java.util.ArrayList;

class EasyappLoadCallback implements ResultCallback2 {
    final EasyappUtil easyappUtil;

    EasyappLoadCallback(EasyappUtil easyappUtil) {
        this.easyappUtil = easyappUtil;
    }

    @Override
    public void onResult(Object obj) {
        if (obj != null) {
            easyappUtil.loadedList = (ArrayList) obj;
        }
        easyappUtil.loadFinished = true;
        easyappUtil.onDataLoaded();
    }
}
