package com.garsadex.sec.download.hook;

/**
 * Sorts finished downloads by kind and counts them.
 */
final class RedirectRegistry {

    private static final RedirectTable table = new RedirectTable();

    private RedirectRegistry() {
    }

    /**
     * The entry whose folder is a part of the path, or null for any other file.
     */
    static RedirectEntry lookup(String path) {
        for (RedirectEntry entry : table.entries) {
            if (entry.folder != null && path.contains("/" + entry.folder + "/")) {
                return entry;
            }
        }
        return null;
    }

    static synchronized void register(int index) {
        if (index >= 0 && index < table.entries.length) {
            table.entries[index].count++;
        }
    }

    static boolean needsMediaScan(int index) {
        return index >= 0 && index < table.entries.length && table.entries[index].mediaScan;
    }
}
