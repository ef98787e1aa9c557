package com.garsadex.sec.download.hook;

import android.net.Uri;

/**
 * The SDK media provider's tables that stand in for the system media tables.
 */
final class MediaProviderUris {

    static final String AUTHORITY = "com.garsadex.emm.providers.media";

    static final Uri IMAGES = Uri.parse("content://" + AUTHORITY + "/images/media");
    static final Uri THUMBNAILS = Uri.parse("content://" + AUTHORITY + "/images/thumbnails");
    static final Uri VIDEO = Uri.parse("content://" + AUTHORITY + "/video/media");

    private MediaProviderUris() {
    }
}
