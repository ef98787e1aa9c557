package com.bellelin.basdk.btf;

/**
 * An @ mention, content "id;name" ("-1;..." for all members).
 */
public class IMBTFAT extends IMBTFItem {

    static final String TAG = "at";

    public IMBTFAT(String content) {
        super(content);
    }

    @Override
    String tag() {
        return TAG;
    }
}
