package com.garsadex.work;

/**
 * Creates the WorkConfig singleton on first use, after WorkConfig.setApplicationContext2.
 */
class WorkConfigHolder {
    static final WorkConfig instance = new WorkConfig();
}
