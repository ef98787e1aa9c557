package com.garsadex.classloaderhook;

/**
 * Told of every memory-trim level that reaches HookedApplication.
 */
public interface MemoryTrimListener {
    void onTrimMemory(int level);
}
