package com.garsadex.sec.download.hook;

/**
 * One kind of downloaded file: its place in the RedirectTable, the folder it is recognised by and
 * whether the media scanner must be told about it.
 */
class RedirectEntry {

    final int index;
    final String folder;
    final boolean mediaScan;
    int count;

    RedirectEntry(int index, String folder, boolean mediaScan) {
        this.index = index;
        this.folder = folder;
        this.mediaScan = mediaScan;
    }
}
