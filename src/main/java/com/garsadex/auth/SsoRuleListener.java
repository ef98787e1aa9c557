package com.garsadex.auth;

import java.util.ArrayList;

/**
 * Receives the SSO rules fetched after a login, and is told when they no longer apply.
 */
public interface SsoRuleListener {
    void onSsoRulesReady(ArrayList rules);

    void onSsoRulesCleared();
}
