package com.garsadex.work;

/**
 * Creates the PullAWorkManager singleton on first use.
 */
class PullAWorkManagerHolder {
    static final PullAWorkManager instance = new PullAWorkManager();
}
