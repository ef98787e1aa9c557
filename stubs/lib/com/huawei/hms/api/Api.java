// Stand-in for the Huawei Mobile Services SDK's Api (names a service a client is built for).
package com.huawei.hms.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
