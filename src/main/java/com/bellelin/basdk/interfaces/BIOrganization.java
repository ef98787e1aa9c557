package com.bellelin.basdk.interfaces;

import com.bellelin.basdk.cmd.response.BAResponseGOI;
import com.bellelin.basdk.cmd.response.BAResponseGOM;
import com.bellelin.basdk.cmd.response.BAResponseGUI;
import com.bellelin.basdk.cmd.response.BAResponseGetApp;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GAO;
import com.bellelin.basdk.cmd.response.BAResponseNTE_GOUI;

/**
 * Organisation events, as the org manager handles them.
 */
public interface BIOrganization {

    void onGetEntireOrg(BAResponseNTE_GAO responseGAO);

    void onGetChildren(BAResponseGOM responseGOM);

    void onGetOrgByID(BAResponseGOI responseGOI);

    void onGetAllOrgUsers(BAResponseNTE_GOUI responseGOUI);

    void onFetchUserInfos(BAResponseGUI responseGUI);

    void onGetAppList(BAResponseGetApp body);
}
