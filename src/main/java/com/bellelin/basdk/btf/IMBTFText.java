package com.bellelin.basdk.btf;

/**
 * Plain text.
 */
public class IMBTFText extends IMBTFItem {

    static final String TAG = "text";

    public IMBTFText(String content) {
        super(content);
    }

    @Override
    String tag() {
        return TAG;
    }
}
