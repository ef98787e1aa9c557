package com.garsadex.sec.share;

import android.content.Context;

/**
 * Who may share data with this app: apps that present the same share key and tag.
 */
public class ShareConfig {

    final Context context;
    final String key;
    final String tag;

    public ShareConfig(Context context, String key, String tag) {
        this.context = context;
        this.key = key;
        this.tag = tag;
    }
}
