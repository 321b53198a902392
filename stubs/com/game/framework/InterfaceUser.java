// Stand-in for the game framework's user plug-in interface: the methods UserYeshen overrides.
package com.game.framework;

public interface InterfaceUser {

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String functionName);

    void login();

    void setDebugMode(boolean bDebug);
}
