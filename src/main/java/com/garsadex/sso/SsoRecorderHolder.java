package com.garsadex.sso;

/**
 * Creates the SsoRecorder singleton on first use.
 */
class SsoRecorderHolder {
    static final SsoRecorder INSTANCE = new SsoRecorder();
}
