package com.garsadex.sec.download.hook;

import android.os.Environment;

/**
 * The kinds of downloaded files: entry 0 is any other file; pictures, camera shots and movies are
 * media that the scanner must see.
 */
class RedirectTable {

    final RedirectEntry[] entries = {
        new RedirectEntry(0, null, false),
        new RedirectEntry(1, Environment.DIRECTORY_PICTURES, true),
        new RedirectEntry(2, Environment.DIRECTORY_DCIM, true),
        new RedirectEntry(3, Environment.DIRECTORY_MOVIES, true),
    };
}
