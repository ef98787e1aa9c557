package com.bellelin.basdk.interfaces;

import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseLGN;

/**
 * Connection and login events, as the login manager handles them.
 */
public interface BILoginListener {

    void onConnect(boolean isSuccess);

    void onLostConnection();

    void onLoginOK(BAResponseLGN responseLGN);

    void onLoginFailed(int msgCode, String msg);

    void onLoginOut(boolean isLogout);

    void onSendCustomCMDOK(BAResponse response);

    void onActiveLoginOut();

    void onAutoLoginOK();

    void onForceOut(boolean isForce);
}
