// Stand-in for the Huawei Mobile Services SDK's ResultCallback (receives an asynchronous result).
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
