// Stand-in for the game framework's user wrapper: the sign-in check on the game server, and results
// handed to the game.
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {

    public static void getAccessToken(Context context, Hashtable<String, String> codeInfo, SdkHttpListener listener) {
        PluginHelper.postForm("/user/verify", codeInfo, listener);
    }

    public static void onActionResult(InterfaceUser adapter, int ret, String msg) {
        PluginHelper.LogD("UserWrapper", "onActionResult(" + ret + ", " + msg + ")");
        PluginWrapper.onResult(adapter, ret, msg);
    }
}
