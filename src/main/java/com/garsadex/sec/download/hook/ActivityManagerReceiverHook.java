package com.garsadex.sec.download.hook;

import com.garsadex.hook.HookUtils;

/**
 * Puts a ReceiverProxyHandler proxy in place of the activity manager, so that receivers of
 * DOWNLOAD_COMPLETE are wrapped, and gives the handler to the owner.
 */
class ActivityManagerReceiverHook implements HookUtils.Hook {

    private final DownloadRedirectManager owner;

    ActivityManagerReceiverHook(DownloadRedirectManager owner) {
        this.owner = owner;
    }

    @Override
    public void install() throws Exception {
        ReceiverProxyHandler handler = new ReceiverProxyHandler(owner, ActivityManagerHook.getActivityManager());
        ActivityManagerHook.setActivityManager(handler);
        owner.receiverHook = handler;
    }
}
