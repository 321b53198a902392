// Stand-in for the game framework's payment plug-in interface: the methods IAPOnlineYeshen overrides.
package com.game.framework;

import java.util.Hashtable;

public interface InterfaceIAP {

    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void payForProduct(Hashtable<String, String> productInfo);

    void setDebugMode(boolean bDebug);
}
