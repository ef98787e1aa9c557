package com.bellelin.basdk.btf;

/**
 * A # mention, content "id;name".
 */
public class IMBTFSharp extends IMBTFItem {

    static final String TAG = "sharp";

    public IMBTFSharp(String content) {
        super(content);
    }

    @Override
    String tag() {
        return TAG;
    }
}
