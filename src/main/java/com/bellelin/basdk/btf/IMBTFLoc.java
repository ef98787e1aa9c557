package com.bellelin.basdk.btf;

/**
 * A location.
 */
public class IMBTFLoc extends IMBTFItem {

    static final String TAG = "loc";

    public IMBTFLoc(String content) {
        super(content);
    }

    @Override
    String tag() {
        return TAG;
    }
}
