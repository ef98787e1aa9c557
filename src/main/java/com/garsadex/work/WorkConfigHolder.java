package com.garsadex.work;

/**
 * Creates the WorkConfig singleton on first use, after WorkConfig.setApplicationContext.
 */
class WorkConfigHolder {
    static final WorkConfig instance = new WorkConfig();
}
