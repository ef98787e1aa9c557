package com.garsadex.ssl.easyapp;

import android.content.Context;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.VpnController;

/**
 * Owns the process's VpnController. With the network hook on, the controller reconnects by
 * itself when the session drops.
 */
public final class NetworkHookManager {

    private static final NetworkHookManager instance = new NetworkHookManager();
    private static final VpnClient vpnClient = new VpnClient();

    private NetworkHookManager() {
    }

    public static NetworkHookManager getInstance() {
        return instance;
    }

    public static VpnController getVpnController() {
        return vpnClient;
    }

    /**
     * The same controller as getVpnController, with the calls that only the SDK's auth screens
     * use.
     */
    public static VpnClient getVpnClient() {
        return vpnClient;
    }

    public void initNetworkHook(Context context) {
        vpnClient.init(context, null);
        vpnClient.setAutoReconnect(true);
        Log.info("NetworkHookManager", "network hook on");
    }
}
