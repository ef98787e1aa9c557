// Stand-in for the Huawei Mobile Services SDK's TokenResult (the outcome of a token request).
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final int statusCode;

    TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "TokenResult{statusCode=" + statusCode + "}";
    }
}
