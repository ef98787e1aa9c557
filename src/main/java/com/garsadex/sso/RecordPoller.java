package com.garsadex.sso;

/**
 * Runs every second in profile mode and asks the record server for its next command.
 */
class RecordPoller implements Runnable {

    final SsoRecorder recorder;

    RecordPoller(SsoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.postRecordInfo();
    }
}
